/*
 * Receives strategy results and turns code 561 into the shared licensed flag plus the
 * not-purchased page. Application errors are logged by name and then handled as that same code, so
 * every error path ends at the page. a() and any other reason leave the state unchanged.
 */
package com.torvibex.license;

import android.app.Activity;
import android.util.Log;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.util.Map;
import java.util.TreeMap;

final class LicenseResultListener implements LicenseCheckerCallback {
    /**
     * Names for application error codes 1 to 6; any other code is logged as "unknown".
     */
    private Map errorMessages = new TreeMap();

    LicenseResultListener() {
        this.errorMessages.put(1, "invalid package name");
        this.errorMessages.put(2, "non-matching UID");
        this.errorMessages.put(3, "not market managed");
        this.errorMessages.put(4, "check in progress");
        this.errorMessages.put(5, "invalid public key");
        this.errorMessages.put(6, "missing permission");
    }

    @Override
    public final void a() {
    }

    @Override
    public final void dontAllow(int reason) {
        // Only code 561 has an effect; every other reason is ignored.
        if(reason == 561) {
            LicenseManager.licensed = true;
            // without a current activity the page is shown on the next setActivity call
            Activity activity = LicenseManager.activityRef != null
                    ? (Activity) LicenseManager.activityRef.get() : null;
            if (activity != null) {
                LicenseManager.showNotPurchasedPage(activity);
            }
        }

    }

    @Override
    public final void applicationError(int errorCode) {
        String message = (String)this.errorMessages.get(errorCode);
        if(message == null) {
            message = "unknown";
        }
        Log.e("error", "code: " + message);
        this.dontAllow(561);
    }
}
