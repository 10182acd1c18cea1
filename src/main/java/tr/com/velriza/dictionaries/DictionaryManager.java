package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.vending.Purchase;
import com.torvibex.vending.VendingLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.torvibex.component.activation.model.ActivatedSerial;

/**
 * How a catalog product is owned, kept per product in the "bs" preferences: not at all (UNKNOWN),
 * through a serial, through an IVS account serial, bought in the app, or bought on the market as
 * an app of its own. Also keeps until when a serial is valid and the store price of each product.
 * Only the purchase, restore, serial and account flows write it.
 */
public enum DictionaryManager {
    UNKNOWN,
    SERIAL,
    IVS_SERIAL,
    IN_APP,
    MARKET;

    private static final String TYPE = "t_";
    private static final String VALID_UNTIL = "u_";
    private static final String SERIAL_NUMBER = "s_";
    private static final String PRICE = "p_";

    private static SharedPreferences prefs() {
        return SharedPrefsType.getPrefs(LaunchApplication.getContext(), SharedPrefsType.BuyState);
    }

    /**
     * How the product is owned; UNKNOWN when it is not.
     */
    public static DictionaryManager typeOf(Dictionary2 product) {
        if (product == null) {
            return UNKNOWN;
        }
        String type = prefs().getString(TYPE + product.name, null);
        return type == null ? UNKNOWN : valueOf(type);
    }

    /**
     * How the open product is owned.
     */
    public static DictionaryManager getStatus(Context context) {
        return typeOf(LaunchApplication.getCurrentProduct());
    }

    /**
     * The products that have an ownership record, also those whose record says UNKNOWN since a
     * refund and is not acknowledged yet.
     */
    public static LinkedList<Dictionary2> getDictionaries() {
        LinkedList<Dictionary2> products = new LinkedList<Dictionary2>();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith(TYPE)) {
                Dictionary2 product = DictionaryCatalog.getInstance().findProduct(key.substring(TYPE.length()));
                if (product != null) {
                    products.add(product);
                }
            }
        }
        return products;
    }

    public static boolean hasPurchases(Context context) {
        for (Dictionary2 product : getDictionaries()) {
            if (typeOf(product) != UNKNOWN) {
                return true;
            }
        }
        return false;
    }

    private static void setType(Dictionary2 product, DictionaryManager type, String serial, Long validUntil) {
        SharedPreferences.Editor editor = prefs().edit().putString(TYPE + product.name, type.name());
        if (serial != null) {
            editor.putString(SERIAL_NUMBER + product.name, serial);
        } else {
            editor.remove(SERIAL_NUMBER + product.name);
        }
        if (validUntil != null) {
            editor.putLong(VALID_UNTIL + product.name, validUntil.longValue());
        } else {
            editor.remove(VALID_UNTIL + product.name);
        }
        editor.commit();
    }

    /**
     * Forgets the product's record, e.g. after its loss was shown to the user or on logout.
     */
    public static void removeDictionary(Dictionary2 product) {
        prefs().edit().remove(TYPE + product.name).remove(SERIAL_NUMBER + product.name)
                .remove(VALID_UNTIL + product.name).commit();
    }

    public static void acknowledge(Dictionary2 product) {
        removeDictionary(product);
    }

    /**
     * A serial the activation server accepted; validUntil is "yyyy-MM-dd" or null for no limit.
     */
    public static void applySerial(Dictionary2 product, String serial, String validUntil) {
        Long until = null;
        if (validUntil != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // valid through the whole last day
                until = Long.valueOf(format.parse(validUntil).getTime() + 24L * 60 * 60 * 1000 - 1);
            } catch (ParseException e) {
                throw new IllegalArgumentException(validUntil, e);
            }
        }
        setType(product, SERIAL, serial, until);
    }

    /**
     * A purchase the store confirmed in this app.
     */
    public static void addPurchased(ActionBarActivity activity, Dictionary2 product) {
        setType(product, IN_APP, null, null);
    }

    /**
     * An item the store lists as the user's, by its state: owned when it is "0" (purchased).
     */
    public static void applyItem(Dictionary2 product, String itemState) {
        if ("0".equals(itemState)) {
            setType(product, IN_APP, null, null);
        }
    }

    /**
     * The store's purchases of the products bought in the app, each with its product, to be
     * registered with the IVS account: a purchase made while no account was signed in was never
     * sent (IvsManager.registerPurchase needs stored credentials), and one already waiting for the
     * account is not sent twice (IvsManager.sendRegisterRequest).
     */
    public static List<Pair<Dictionary2, Purchase>> getPendingPurchases() {
        List<Pair<Dictionary2, Purchase>> pending = new ArrayList<Pair<Dictionary2, Purchase>>();
        for (Purchase purchase : new VendingLoader(LaunchApplication.getContext()).load().items) {
            Dictionary2 product = DictionaryCatalog.getInstance().findProduct(String.valueOf(purchase.productId));
            if (product != null && typeOf(product) == IN_APP) {
                pending.add(new Pair<Dictionary2, Purchase>(product, purchase));
            }
        }
        return pending;
    }

    /**
     * The product's own app was bought on the market.
     */
    public static void markOwned(Dictionary2 product) {
        setType(product, MARKET, null, null);
    }

    /**
     * The store no longer lists the purchase: the product is not owned, and the record stays so
     * the loss can be shown once.
     */
    public static void markRefunded(Dictionary2 product) {
        setType(product, UNKNOWN, null, null);
    }

    public static LinkedList<Dictionary2> getIvsProducts() {
        LinkedList<Dictionary2> products = new LinkedList<Dictionary2>();
        for (Dictionary2 product : getDictionaries()) {
            if (typeOf(product) == IVS_SERIAL) {
                products.add(product);
            }
        }
        return products;
    }

    public static void removeIvsProduct(Dictionary2 product) {
        if (typeOf(product) == IVS_SERIAL) {
            removeDictionary(product);
        }
    }

    /**
     * The products of the logged-in IVS account, each with the serial it is activated by.
     */
    public static void setIvsProducts(Map products) {
        Iterator it = products.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Dictionary2 product = (Dictionary2) entry.getKey();
            ActivatedSerial serial = (ActivatedSerial) entry.getValue();
            setType(product, IVS_SERIAL, serial.getId(), serial.getEndDate());
        }
    }

    /**
     * Until when (ms) the product may be used; null when there is no limit.
     */
    public final Long getAvailableUntil(Dictionary2 product) {
        SharedPreferences prefs = prefs();
        return prefs.contains(VALID_UNTIL + product.name) ?
                Long.valueOf(prefs.getLong(VALID_UNTIL + product.name, 0L)) : null;
    }

    /**
     * Why the owned product cannot be used, or null when it can.
     */
    public final Object getError(Dictionary2 product) {
        if (this == UNKNOWN) {
            return "not_owned";
        }
        Long until = getAvailableUntil(product);
        if (until != null && until.longValue() < System.currentTimeMillis()) {
            return "expired";
        }
        return null;
    }

    /**
     * The store price of the product, as regular and sale price alike; a discount offer is applied
     * by the caller (DiscountOffer.adjustPrice).
     */
    public static PriceComparison getPrice(Dictionary2 product) {
        Price price = Price.parse2(prefs().getString(PRICE + product.name, null));
        return new PriceComparison(price, price);
    }

    /**
     * Keeps the store price of each listed product (com.torvibex.vending.Product) for getPrice;
     * a product id is matched to the catalog product name regardless of case.
     */
    public static void saveProducts(Context context, java.util.ArrayList products) {
        SharedPreferences.Editor editor = SharedPrefsType.getPrefs(context, SharedPrefsType.BuyState).edit();
        for (Object item : products) {
            com.torvibex.vending.Product listed = (com.torvibex.vending.Product) item;
            String name = listed.productId;
            for (Dictionary2 product : (java.util.ArrayList<Dictionary2>) DictionaryCatalog.getInstance().getProducts()) {
                if (product.name.equalsIgnoreCase(listed.productId)) {
                    name = product.name;
                    break;
                }
            }
            editor.putString(PRICE + name, Price.create(listed.priceText, listed.price, listed.currency).toString());
        }
        editor.commit();
    }

}
