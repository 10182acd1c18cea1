/*
 * Each constant pairs a store name with the package of its store app. current resolves this
 * build's store once, and isAvailable asks the package manager for a store's app.
 */
package com.evrivo.core;

import android.content.pm.PackageManager;

import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.DictionaryCatalog;

/**
 * The app stores a build can be sold through. Which one this build targets is the "store" entry
 * of the catalog's appstore_meta ("google" when it has none).
 */
public enum ExternalApps {
    GOOGLE("google", "com.android.vending"),
    SAMSUNG("samsung", "com.sec.android.app.samsungapps");

    /**
     * Computed during class initialisation; a store name matching no constant makes fromName
     * throw, and the enum then fails to initialise.
     */
    public static final ExternalApps current = fromName(
            DictionaryCatalog.getInstance().getAppstoreMeta().optString("store", GOOGLE.storeName));

    private final String storeName;
    private final String packageName;

    private ExternalApps(String storeName, String packageName) {
        this.storeName = storeName;
        this.packageName = packageName;
    }

    private static ExternalApps fromName(String name) {
        for (ExternalApps store : values()) {
            // Exact, case-sensitive comparison.
            if (store.storeName.equals(name)) {
                return store;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Whether the store's app is installed on the device.
     */
    public static boolean isAvailable(ExternalApps store) {
        try {
            // Only whether the lookup throws matters: NameNotFoundException means not installed,
            // so false.
            LaunchApplication.getInstance().getPackageManager().getPackageInfo(store.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
