/*
 * Looks up a localized string by key and uppercases it with English locale rules, whatever the
 * device locale.
 */
package com.evrivo.core;

import com.torvibex.dictionary.LaunchApplication;

import java.util.Locale;

public final class ResourceStrings {

    static String getUpperCase(String key) {
        return AppUtils.getStrings(LaunchApplication.getInstance()).getString(key).toUpperCase(Locale.ENGLISH);
    }
}
