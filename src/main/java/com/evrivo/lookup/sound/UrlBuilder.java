/*
 * Builds a GET address from a base URL and an ordered set of query parameters, and computes the
 * MD5 hex used as a request checksum. addParam fills the map, and build encodes the map into the
 * query on every call. Parameters added between calls therefore appear in later builds.
 */
package com.evrivo.lookup.sound;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UrlBuilder {
    private static boolean debug;
    /**
     * LinkedHashMap keeps insertion order. Putting an existing key replaces its value but keeps
     * its first position.
     */
    private LinkedHashMap params;
    /**
     * Set to 0 in the constructor and changed by no method here, so every build appends the query.
     */
    private int built;
    private String baseUrl;

    static {
        debug = false;
    }

    public UrlBuilder() {
        super();
        params = new LinkedHashMap();
        built = 0;
    }

    public UrlBuilder(String baseUrl) {
        this();
        this.baseUrl = baseUrl;
    }

    /**
     * Each digest byte becomes two uppercase hex digits, high nibble first. For 0xAB, 171/16 = 10
     * and 171%16 = 11, giving "AB". A full digest gives 32 characters.
     */
    public static String md5Hex(String s) {
        String hex;
        try {
            char[] hexdigits = "0123456789ABCDEF".toCharArray();
            byte[] bArray = MessageDigest.getInstance("MD5").digest(s.getBytes());
            hex = ((String) "");
            int i = 0;
            while (i < bArray.length) {
                int high = (bArray[i] & 255) / 16;
                int low = (bArray[i] & 255) % 16;
                hex = hex + hexdigits[high] + hexdigits[low];
                ++i;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new Error("Missing MD5 Algorithm", e);
        }
        return hex;
    }

    private String buildQuery() {
        StringBuilder sb = new StringBuilder();
        Iterator iter = this.params.entrySet().iterator();
        boolean isFirst = true;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            try {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("&");
                }
                // Keys and values are UTF-8 URL-encoded, so a space becomes "+" and "&" becomes
                // "%26".
                sb.append(URLEncoder.encode(((String) entry.getKey()), "UTF-8")).append("=").append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
                throw new Error("Unsupported Encoding Exception", e2);
            }
        }
        return sb.toString();
    }

    public final String build() {
        String url = this.baseUrl;
        if (this.built == 0) {
            // With no parameters, the result still ends in "?".
            url += "?" + this.buildQuery();
        }
        return url;
    }

    public final void addParam(String s, String s1) {
        this.params.put(s, s1);
    }

    @Override
    public final String toString() {
        return this.build();
    }
}
