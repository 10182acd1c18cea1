// Stand-in for the e-commerce product action of play-services-analytics, which is not served here.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";
    public static final String ACTION_REFUND = "refund";
    public static final String ACTION_REMOVE = "remove";

    private final String action;
    private String transactionId;
    private int checkoutStep;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public ProductAction setCheckoutStep(int step) {
        this.checkoutStep = step;
        return this;
    }

    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("&pa", action);
        if (transactionId != null) {
            params.put("&ti", transactionId);
        }
        if (checkoutStep > 0) {
            params.put("&cos", String.valueOf(checkoutStep));
        }
        return params;
    }
}
