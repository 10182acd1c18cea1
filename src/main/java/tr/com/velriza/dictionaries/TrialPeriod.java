/*
 * Reads the fields every trial offer shares from JSON and leaves the start and end bounds to a
 * subclass. The constructor reads "days" and the "products" array first and then calls
 * parsePeriod. A subclass override therefore sees days and productCodes already set, but its own
 * field initializers have not run yet. getInt and getJSONArray throw JSONException when a key is
 * missing, and duplicate product codes collapse in the set.
 */
package tr.com.velriza.dictionaries;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trial window of the catalog "promo" block: "days" long, for the product names listed in
 * "products". The subclass sets the bounds in parsePeriod, which runs at the end of construction.
 */
abstract class TrialPeriod {
    /**
     * Both bounds stay null until parsePeriod or computePeriod assigns them.
     */
    Calendar startDate;
    Calendar endDate;
    final int days;
    final Collection<String> productCodes;

    TrialPeriod(JSONObject jsonObject) throws JSONException {
        days = jsonObject.getInt("days");
        productCodes = new HashSet<String>();
        final JSONArray products = jsonObject.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            productCodes.add(products.getString(i));
        }
        parsePeriod(jsonObject);
    }

    protected abstract void parsePeriod(JSONObject jsonObject) throws JSONException;

    /**
     * Recomputes the bounds from saved state; a period fixed by the catalog has none to recompute.
     */
    protected void computePeriod() {
    }
}
