/*
 * Reads the app's default SharedPreferences through the application context that LaunchApplication
 * supplies. getBooleanPreference returns the given default when the key is absent.
 */
package com.evrivo.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvibex.dictionary.LaunchApplication;

public final class PreferencesKt {
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance().getApplicationContext());
    }

    public static boolean getBooleanPreference(String key, boolean default_value) {
        return getPreferences().getBoolean(key, default_value);
    }
}
