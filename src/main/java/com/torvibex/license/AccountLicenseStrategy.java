/*
 * Checks access by signing in with the device's Google accounts through AccountSignInManager, and
 * LicenseCallback passes the sign-in result on to the caller's callback. With no accounts it
 * reports application error 3 at once. onDestroy cancels a sign-in in progress.
 */
package com.torvibex.license;

import android.accounts.Account;
import android.content.ContextWrapper;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import tr.com.velriza.dictionaries.AccountSignInManager;
import tr.com.velriza.dictionaries.DictionaryUtils;

public final class AccountLicenseStrategy implements LicenseStrategy {
    private final ContextWrapper context;

    public AccountLicenseStrategy(ContextWrapper context) {
        this.context = context;
    }

    @Override
    public final void checkAccess(LicenseCheckerCallback callback) {
        Account[] accounts = DictionaryUtils.getGoogleAccounts(context);

        // A null account array and an empty one both take the error path.
        if (accounts != null && accounts.length != 0) {
            AccountSignInManager.getInstance()
                    .signIn(context, accounts, new LicenseCallback(this, callback));
        } else {
            callback.applicationError(3);
        }
    }

    @Override
    public final void onDestroy() {
        AccountSignInManager.getInstance().cancelSignIn();
    }
}
