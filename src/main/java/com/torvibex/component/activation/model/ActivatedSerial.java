/*
 * Parses the server's activated-serial JSON into read-only records, each carrying an id, optional
 * dates, products and platforms. parseList is the only way in. It reads the
 * "activatedCustomerSerialCodes" array and builds one record per element through the private
 * constructor, which fills the product and platform lists as it goes.
 */
package com.torvibex.component.activation.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivatedSerial {

    private String id;
    private Long startDate;
    private Long endDate;
    private Long activationDate;
    private List<ProductInfo> products;
    private List<PlatformInfo> platformInfos;
    private ArrayList<Platform> platforms;

    /**
     * Throws JSONException when id, products or platforms is absent, and parseList turns that into
     * an empty result for the whole list.
     */
    private ActivatedSerial(JSONObject element) throws JSONException {
        id = element.getString("id");
        startDate = readDate(element, "startDate");
        endDate = readDate(element, "endDate");
        activationDate = readDate(element, "activationDate");
        parseProducts(element.getJSONArray("products"));
        parsePlatforms(element.getJSONArray("platforms"));
    }

    /**
     * Returns null when the key is absent or holds JSON null. Otherwise it returns optLong's
     * value, which is 0 for a value that is not a number.
     */
    private static Long readDate(JSONObject element, String name) {
        return element.isNull(name) ? null : Long.valueOf(element.optLong(name));
    }

    /**
     * All-or-nothing: any exception, such as malformed JSON or a missing key, discards the records
     * already parsed and yields an immutable empty list. The result is never null.
     */
    public static List<ActivatedSerial> parseList(String source) {
        List<ActivatedSerial> customerSerials = null;
        try {
            JSONObject jsonObject = new JSONObject(source);
            JSONArray array = jsonObject.getJSONArray("activatedCustomerSerialCodes");
            customerSerials = new ArrayList<ActivatedSerial>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject element = array.getJSONObject(i);
                customerSerials.add(new ActivatedSerial(element));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            customerSerials = Collections.emptyList();
        } catch (Exception e) {
            e.printStackTrace();
            customerSerials = Collections.emptyList();
        }
        return customerSerials;
    }

    private void parseProducts(JSONArray element) throws JSONException {
        products = new ArrayList<ProductInfo>(element.length());
        for (int i = 0; i < element.length(); i++) {
            JSONObject ivsProduct = element.getJSONObject(i);
            ProductInfo product = new ProductInfo(ivsProduct);
            products.add(product);
        }
    }

    /**
     * Keeps the raw descriptors and their mapped enum values in parallel lists at the same index;
     * a descriptor with no matching Platform adds a null entry.
     */
    private void parsePlatforms(JSONArray element) throws JSONException {
        platformInfos = new ArrayList<PlatformInfo>(element.length());
        platforms = new ArrayList<Platform>(element.length());
        for (int i = 0; i < element.length(); i++) {
            JSONObject ivsPlatform = element.getJSONObject(i);
            PlatformInfo platform = new PlatformInfo(ivsPlatform);
            platformInfos.add(platform);
            platforms.add(Platform.fromDescriptor(platform));
        }
    }


    public final String getId() {
        return id;
    }

    public final Long getStartDate() {
        return startDate;
    }

    public final Long getEndDate() {
        return endDate;
    }


    public final Long getActivationDate() {
        return activationDate;
    }

    /**
     * Returns the internal list, so changes a caller makes are seen by this record.
     */
    public final List<ProductInfo> getProducts() {
        return products;
    }

    /**
     * May hold null entries for unrecognised platforms, as described at parsePlatforms.
     */
    public final ArrayList<Platform> getPlatforms() {
        return platforms;
    }
}
