// Stand-in for the hit builders of play-services-analytics, which is not served here. A built hit
// is a plain parameter map in the measurement protocol's key style.
package com.google.android.gms.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<String, String>();
        private final List<Product> products = new ArrayList<Product>();
        private ProductAction productAction;

        protected final void put(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        /** Copies the utm_* parameters of a campaign URL into the hit. */
        @SuppressWarnings("unchecked")
        public T setCampaignParamsFromUrl(String url) {
            Uri uri = Uri.parse(url);
            // Only these five utm_ keys are copied, while the real builder also takes click
            // identifiers such as gclid and dclid from the URL.
            String[][] keys = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                    {"utm_term", "&ck"}, {"utm_content", "&cc"}};
            for (String[] key : keys) {
                String value = uri.isHierarchical() ? uri.getQueryParameter(key[0]) : null;
                put(key[1], value);
            }
            return (T) this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>(params);
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).toParams("&pr" + (i + 1)));
            }
            if (productAction != null) {
                hit.putAll(productAction.toParams());
            }
            return hit;
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            put("&el", label);
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            put("&t", "screenview");
        }
    }
}
