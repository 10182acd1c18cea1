/*
 * Runnable that passes its activity to LicenseManager.setActivity when run.
 */
package com.torvibex;

import com.torvibex.license.LicenseManager;

final class CacheRunnable implements Runnable {
    final ActionBarActivity activity;

    CacheRunnable(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override public final void run() {
        LicenseManager.setActivity(activity);
    }
}
