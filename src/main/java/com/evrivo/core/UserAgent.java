/*
 * Builds the string on first use from the package info and Build fields, then returns the cached
 * copy.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The User-Agent header sent with downloads: package and version of the app, then the Android
 * release and the device model, e.g. "com.example.app/5.1 (Android 4.4.2; Nexus 5)".
 */
public final class UserAgent {
    private static String value;

    private UserAgent() {
    }

    public static String get(Context context) {
        // Cached in a static for the life of the process; the check is not synchronized, so two
        // first callers may each build it, with equal results.
        if (value == null) {
            // Stays "0" when versionName is null or the lookup throws.
            String version = "0";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    version = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // own package is always there
            }
            value = context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return value;
    }
}
