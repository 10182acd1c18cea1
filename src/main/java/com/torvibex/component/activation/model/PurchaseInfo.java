/*
 * Describes a store purchase and converts it to and from JSON with snake_case keys. toJson and
 * parseArray use the same key names, so a list written by toJsonArray can be read back by
 * parseArray. equals and hashCode rest on the order id, time and state only.
 */
package com.torvibex.component.activation.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseInfo {

    public final String orderId;
    public final String productId;
    public final String token;
    public final String packageName;
    public final long time;
    public final int state;
    public final int ivsId;

    public PurchaseInfo(String orderId, String productId, String token, String packageName, long time, int state, int ivsId) {
        this.orderId = orderId;
        this.productId = productId;
        this.token = token;
        this.packageName = packageName;
        this.time = time;
        this.state = state;
        this.ivsId = ivsId;
    }

    /**
     * Keeps the collection's iteration order, with one object per purchase built by toJson.
     */
    public static String toJsonArray(Collection<PurchaseInfo> list) {
        JSONArray array = new JSONArray();
        for (PurchaseInfo info : list) {
            array.put(info.toJson());
        }
        return array.toString();
    }

    /**
     * Returns null, not an empty list, when the text is not a JSON array or any element lacks a
     * key or has the wrong type. Elements already read are discarded.
     */
    public static List<PurchaseInfo> parseArray(String source) {
        List<PurchaseInfo> result = new ArrayList<PurchaseInfo>();
        try {
            JSONArray array = new JSONArray(source);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                PurchaseInfo purchaseInfo = new PurchaseInfo(object.getString("order_id"), object.getString("product_id"), object.getString("token"), object.getString("package_name"), object.getLong("time"), object.getInt("state"), object.getInt("ivs_id"));
                result.add(purchaseInfo);
            }
        } catch (JSONException e) {
            return null;
        }
        return result;
    }

    /**
     * Returns null if any put fails, and toString passes that null on.
     */
    private JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
            object.put("product_id", productId);
            object.put("token", token);
            object.put("package_name", packageName);
            object.put("time", time);
            object.put("state", state);
            object.put("ivs_id", ivsId);
        } catch (JSONException e) {
            return null;
        }
        return object;
    }

    @Override
    public final boolean equals(Object o) {
        if (this==o) return true;
        if (!(o instanceof PurchaseInfo)) return false;

        PurchaseInfo info = (PurchaseInfo) o;

        // Token, product, package and ivs id are ignored, so two purchases with the same order id,
        // time and state are equal. orderId must be non-null.
        return (time==info.time) && (state==info.state) && orderId.equals(info.orderId);
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals. The long time is folded to an int by xoring its
        // two halves: 0x100000005 ^ 0x1 gives 0x100000004, which casts to 4.
        int result = orderId.hashCode();
        result = 31*result + (int)(time^(time>>>32));
        result = 31*result + state;
        return result;
    }

    @Override
    public final String toString() {
        JSONObject object = toJson();
        return object == null ? null : object.toString();
    }
}
