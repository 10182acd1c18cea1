/*
 * The shared contract for a check that reports to a LicenseCheckerCallback and releases its work
 * in onDestroy.
 */
package com.torvibex.license;

import com.google.android.vending.licensing.LicenseCheckerCallback;

interface LicenseStrategy {
    void checkAccess(LicenseCheckerCallback callback);

    void onDestroy();
}
