/*
 * Chooses and runs a license check strategy based on the current store and the app's signing
 * certificate, then shows a not-purchased page when the result sets the static licensed flag. The
 * static state is shared with LicenseResultListener: the licensed flag, a weak reference to the
 * current activity, and a list of weak references to the running strategy. checkLicense resets the
 * flag and destroys the previous strategy before starting a new one. setActivity, or a later
 * result, opens the page in whichever activity is current.
 */
package com.torvibex.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.evrivo.core.ExternalApps;
import com.evrivo.crypto.DeviceCrypto;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.Dictionary2;
import com.torvibex.dictionary.LaunchApplication;
import tr.com.velriza.dictionaries.DictionaryUtils;

public final class LicenseManager {

    /**
     * LicenseResultListener sets this to true on code 561, and showNotPurchasedPage reads it; it
     * is reset to false at the start of each check.
     */
    static boolean licensed = false;
    // placeholder salt for the license cache obfuscator
    private static final byte[] keyBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    static WeakReference activityRef;
    /**
     * Holds at most one entry after checkLicense returns, because each run empties the list before
     * adding the new strategy; weak references let a strategy be garbage collected while still
     * listed.
     */
    private static List pendingListeners = new ArrayList(1);

    /**
     * Returns 0 if one of the app signatures matches the catalog fingerprint,
     * 1 if none does and -1 if the signatures can't be read.
     */
    private static int checkSignature(Context context) {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES.
            Signature[] sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;

            for (Signature sig : sigs) {
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(sig.toByteArray());
                // A SHA-1 digest encoded in Base64 with default flags ends with a newline, which
                // the trim calls on both sides remove before the comparison.
                String fingerprint = Base64.encodeToString(digest.digest(), 0);
                if (TextUtils.equals(DictionaryCatalog.getInstance().getFingerprint().trim(), fingerprint.trim())) {
                    return 0;
                }
            }

            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void setActivity(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference(activity);
            // Shows the page right away when an earlier result has already set licensed.
            showNotPurchasedPage(activity);
        } else {
            activityRef = null;
        }

    }

    public static void checkLicense(Context context, boolean force) {
        // After the first run the list is non-empty, so later calls without force do nothing.
        if (force || pendingListeners.isEmpty()) {
            // Requires the catalog to hold at least one product; the key is read from the first
            // one.
            Dictionary2 product = (Dictionary2)DictionaryCatalog.getInstance().getProducts().get(0);
            final String licenseKey = product.getGenericVars().optString("android_lvl_key");
            WeakReference weakListener;

            while(pendingListeners.size() > 0) {
                weakListener = (WeakReference)pendingListeners.remove(0);
                if (weakListener != null) {
                    LicenseStrategy licenseStrategy1 = (LicenseStrategy)weakListener.get();
                    if (licenseStrategy1 != null)
                        licenseStrategy1.onDestroy();
                }
            }

            // Reset before the new strategy runs, so the page is not shown again until a new
            // result arrives.
            licensed = false;
            Context appContext = context.getApplicationContext();

            LicenseStrategy licenseStrategy = null;
            String packageName = appContext.getPackageName();
            String deviceId = DeviceCrypto.getDeviceUuid(appContext);

            AESObfuscator obfuscator = new AESObfuscator(keyBytes, packageName, deviceId);
            ServerManagedPolicy policy = new ServerManagedPolicy(appContext, obfuscator);
            ExternalApps store = ExternalApps.current;
            switch(store) {
                case SAMSUNG:
                    // Only a definite mismatch (1) picks the delayed check; an unreadable
                    // signature (-1) or a match falls through to the immediate strategy.
                    if(checkSignature(appContext) == 1) {
                        licenseStrategy = new DelayedLicenseCheck();
                    }
                    break;
                case GOOGLE:
                    // On GOOGLE a mismatch takes precedence over the server check; with a matching
                    // or unreadable signature, the server check is used only when
                    // LaunchApplication.hasLicense() is true.
                    if(checkSignature(appContext) == 1) {
                        licenseStrategy = new DelayedLicenseCheck();
                    } else if(LaunchApplication.hasLicense()) {
                        licenseStrategy = new ServerLicenseStrategy(appContext, policy, licenseKey);
                    }
                    break;
            }

            // Stores not listed in the switch, and cases that pick nothing, use the immediate
            // strategy.
            if(licenseStrategy == null){
                licenseStrategy = new ImmediateLicenseStrategy();
            }
            // checkAccess runs before the strategy is recorded, so a synchronous strategy delivers
            // its result before it is in the list.
            licenseStrategy.checkAccess(new LicenseResultListener());
            pendingListeners.add(new WeakReference(licenseStrategy));
        }

    }

    static void showNotPurchasedPage(Activity activity) {
        if(licensed) {
            String acionName = activity.getPackageName() + ".NOT_PURCHASED_PAGE";
            // The intent is limited to this app's package; flag 131072 is
            // Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance of the page
            // forward instead of stacking a new one.
            Intent intent = (new Intent(acionName)).setPackage(activity.getPackageName()).addFlags(131072);
            activity.startActivity(intent);
        }

    }
}
