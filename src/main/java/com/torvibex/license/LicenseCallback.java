/*
 * Passes sign-in results from AccountLicenseStrategy to a LicenseCheckerCallback: a successful
 * sign-in reports dontAllow with code 561, and a failed one calls a().
 */
package com.torvibex.license;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import tr.com.velriza.dictionaries.SignInListener;

final class LicenseCallback implements SignInListener {
    final LicenseCheckerCallback callback;
    final AccountLicenseStrategy owner;

    LicenseCallback(AccountLicenseStrategy owner, LicenseCheckerCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        callback.dontAllow(561);
    }

    @Override
    public final void onFailure() {
        callback.a();
    }
}
