// Stand-in for the e-commerce product of play-services-analytics, which is not served here.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> values = new HashMap<String, String>();

    private Product put(String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
        return this;
    }

    public Product setId(String id) {
        return put("id", id);
    }

    public Product setName(String name) {
        return put("nm", name);
    }

    public Product setCategory(String category) {
        return put("ca", category);
    }

    public Product setBrand(String brand) {
        return put("br", brand);
    }

    public Product setCouponCode(String couponCode) {
        return put("cc", couponCode);
    }

    public Product setQuantity(int quantity) {
        return put("qt", String.valueOf(quantity));
    }

    public Product setPrice(double price) {
        return put("pr", String.valueOf(price));
    }

    /** The product's fields under the given hit prefix, e.g. "&pr1id". */
    public Map<String, String> toParams(String prefix) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            params.put(prefix + entry.getKey(), entry.getValue());
        }
        return params;
    }
}
