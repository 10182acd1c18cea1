/*
 * Waits owner.delayMillis on a background thread, then reports dontAllow with code 561 on the main
 * thread. The result is the same whether the sleep finishes or is interrupted, since the
 * interruption is swallowed.
 */
package com.torvibex.license;

import android.os.AsyncTask;

import com.google.android.vending.licensing.LicenseCheckerCallback;

final class DelayTask extends AsyncTask {
    final LicenseCheckerCallback callback;
    final DelayedLicenseCheck owner;

    DelayTask(DelayedLicenseCheck owner, LicenseCheckerCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    private Void sleepQuietly() {
        try {
            Thread.sleep(this.owner.delayMillis);
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object... params){
        return sleepQuietly();
    }

    @Override
    protected final void onPostExecute(Object res) {
        super.onPostExecute(res);
        this.callback.dontAllow(561);
    }
}
