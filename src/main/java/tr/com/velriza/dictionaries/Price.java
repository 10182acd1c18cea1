/*
 * Immutable price holding display text, a numeric amount and a currency, built either from given
 * values or by splitting display text into digits and currency characters. It round-trips through
 * JSON: toString writes display, currency and price keys and parse2 reads them back, returning
 * ZERO on empty or malformed input.
 */
package tr.com.velriza.dictionaries;

import android.text.TextUtils;
import android.util.Log;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class Price {
    /**
     * Built through fromDisplayText, so its amount is 0.0, its display text is "0.0" and its
     * currency is empty; parse2 returns this shared instance for every failure.
     */
    public static final Price ZERO = fromDisplayText("0.0");

    public final String display;
    public final String currency;
    public final double price;

    private Price(String display, double price, String currency) {
        this.display = display;
        this.price = price;
        this.currency = currency;
    }

    /**
     * Tries the collected digits first; if they don't parse, it asks the default locale's currency
     * format to read the full display text, and yields 0 when that also fails.
     */
    private static double parsePrice(String value, String alternativeString) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            try {
                return NumberFormat.getCurrencyInstance().parse(alternativeString).doubleValue();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    public static Price parse2(String priceString) {
        if (TextUtils.isEmpty(priceString)) {
            return ZERO;
        }
        try {
            JSONObject json = new JSONObject(priceString);
            // A missing key or a value of the wrong type throws JSONException, which lands in the
            // catch below.
            return new Price(json.getString("display"), json.getDouble("price"), json.getString("currency"));
        } catch (JSONException e) {
            Log.w("shdd", "price parse error: " + priceString);
            return ZERO;
        }
    }

    public static Price create(String display, double price, String currency) {
        Price price1;
        // Display text is parsed only when currency is empty and price is NaN together; otherwise
        // the given values are kept as they are.
        if (TextUtils.isEmpty(currency) && Double.isNaN(price)) {
            price1 = fromDisplayText(display);
        } else {
            price1 = new Price(display, price, currency);
        }

        return price1;
    }

    /**
     * Digits form the number and listed separators are dropped; the last '.', ',' or Arabic
     * decimal sign followed by one or two digits is the decimal point, so "1.99 TL" yields 1.99
     * and currency "TL".
     */
    private static Price fromDisplayText(String text2) {
        String currency = "";
        int len = text2.length();
        String doubleStr = "";
        int point = -1;
        for (int i = 0; i < len; ++i) {
            Character c = text2.charAt(i);
            if (Character.isDigit(c)) {
                doubleStr += c;
            } else if (".,\u066b".indexOf(c) != -1) {
                point = doubleStr.length();
            } else if ("\u066b\u066c'\u00a0./,:\u200e\u200f \u2019".indexOf(c) == -1) {
                currency += c;
            }
        }
        // With three or more digits after the last separator it is treated as grouping: "1,234 TL"
        // has point 1 and four digits, so it reads as 1234.
        if (point > 0 && doubleStr.length() > point && doubleStr.length() - point <= 2) {
            doubleStr = doubleStr.substring(0, point) + "." + doubleStr.substring(point);
        }
        return new Price(text2, parsePrice(doubleStr, text2), currency.trim());
    }

    @Override
    public final String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("display", this.display);
            json.put("currency", this.currency);
            json.put("price", this.price);
        } catch (JSONException e) {
            // Falls back to the bare display text when a value cannot be stored, for example a
            // non-finite price.
            return this.display;
        }
        return json.toString();
    }
}
