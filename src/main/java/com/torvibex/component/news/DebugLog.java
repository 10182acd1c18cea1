/*
 * Wraps android.util.Log debug and error calls behind one process-wide switch that starts off;
 * while it is off both methods skip logging and return 0, otherwise they return what Log returns.
 */
package com.torvibex.component.news;

import android.util.Log;

public final class DebugLog {
    private static boolean debugEnabled;

    static {
        debugEnabled = false;
    }

    public static int logDebug(String tag, String message) {
        if (debugEnabled) {
            return Log.d(tag, message);
        }
        return 0;
    }

    public static int logError(String tag, String message) {
        if (debugEnabled) {
            return Log.e(tag, message);
        }
        return 0;
    }

    public static void setDebugEnabled(boolean enabled) {
        if (debugEnabled != enabled) {
            debugEnabled = enabled;
        }
    }
}
