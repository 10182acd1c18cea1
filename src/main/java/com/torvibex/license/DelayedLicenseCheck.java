/*
 * A strategy that always reports code 561 after a fixed 3000 ms delay, through a DelayTask;
 * onDestroy does not cancel a task already started.
 */
package com.torvibex.license;

import com.google.android.vending.licensing.LicenseCheckerCallback;

final class DelayedLicenseCheck implements LicenseStrategy {
    final long delayMillis;

    DelayedLicenseCheck() {
        this.delayMillis = 3000L;
    }

    @Override
    public final void checkAccess(LicenseCheckerCallback callback) {
        new DelayTask(this, callback).execute(new Void[]{null, null});
    }

    @Override
    public final void onDestroy() {
    }
}
