/*
 * Int keys for NewsComponent.getString. NewsUpdater puts product, language and store into the
 * query URL and uses the banner text as the notification title.
 */
package com.torvibex.component.news;

/**
 * Ids of the values the news component asks its host for through NewsComponent.getString.
 */
public final class UpdateType {
    public static final int STORE_NAME = 1;
    public static final int BANNER_NOTIFICATION = 2;
    public static final int LANGUAGE = 3;
    public static final int PRODUCT_ID = 4;

    private UpdateType() {
    }

    /**
     * Builds a new array on each call, so a caller may change it.
     */
    public static int[] values() {
        return new int[] { STORE_NAME, BANNER_NOTIFICATION, LANGUAGE, PRODUCT_ID };
    }
}
