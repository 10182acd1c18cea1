/*
 * Runnable that runs LicenseManager.checkLicense with the stored activity and flag, then starts
 * the TrialManager check for that same activity.
 */
package com.torvibex;

import com.torvibex.license.LicenseManager;

final class ConfigRunnable implements Runnable {
    final ActionBarActivity activity;
    final boolean flag;

    ConfigRunnable(ActionBarActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override public final void run() {
        LicenseManager.checkLicense(activity, flag);
        tr.com.velriza.dictionaries.TrialManager.getInstance().startCheck(activity);
    }
}
