package tr.com.velriza.dictionaries;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
final class VersionUtils {

    private VersionUtils() {
    }

    static boolean isAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }
}
