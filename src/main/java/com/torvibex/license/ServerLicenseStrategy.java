/*
 * A server-backed strategy whose checkAccess and onDestroy come from LicenseChecker, built with
 * the policy and license key that LicenseManager supplies.
 */
package com.torvibex.license;

import android.content.Context;

import com.torvibex.license.LicenseChecker;
import com.google.android.vending.licensing.Policy;

final class ServerLicenseStrategy extends LicenseChecker implements LicenseStrategy {
    ServerLicenseStrategy(Context context, Policy policy, String licenseKey) {
        super(context, policy, licenseKey);
    }
}
