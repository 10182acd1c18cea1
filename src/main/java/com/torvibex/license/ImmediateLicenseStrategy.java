/*
 * A strategy that calls the callback's a() synchronously from checkAccess and has nothing to
 * release on destroy.
 */
package com.torvibex.license;

import com.google.android.vending.licensing.LicenseCheckerCallback;

final class ImmediateLicenseStrategy implements LicenseStrategy {
    @Override
    public final void checkAccess(LicenseCheckerCallback callback) {
        callback.a();
    }

    @Override
    public final void onDestroy() {
    }
}
