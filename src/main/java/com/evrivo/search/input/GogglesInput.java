/*
 * Offers photo-based search through an external app identified by its package name. Demo builds
 * get a purchase prompt; otherwise the app is launched for a result when it is installed, and the
 * user is invited to install it when it is not.
 */
package com.evrivo.search.input;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.ExternalApps;
import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.R;

public final class GogglesInput implements InputSource {
    Activity activity;
    
    public GogglesInput(final Activity activity) {
        this.activity = activity;
    }
    
    /**
     * Opens the store page for the same package that isInstalled checks.
     */
    static void openGogglesPage(GogglesInput input) {
        AppUtils.openMarketPage(input.activity, "com.google.android.apps.unveil");
    }
    
    /**
     * Reports true only when the package manager finds the package; NameNotFoundException yields
     * false.
     */
    private boolean isInstalled() {
        boolean result = false;
        final PackageManager packageManager = this.activity.getPackageManager();
        try {
            packageManager.getPackageInfo("com.google.android.apps.unveil", 0);
            result = true;
        }
        catch (PackageManager.NameNotFoundException ex) {}
        return result;
    }
    
    @Override
    public final boolean isAvailable() {
        // Requires the brand to show subtitles, and then either the app being installed or the
        // external service check passing.
        return BrandConfig.getInstance().showsSubtitle() && (this.isInstalled() || ExternalApps.isAvailable(ExternalApps.GOOGLE));
    }
    
    @Override
    public final void activate() {
        if (LaunchApplication.isDemo()) {
            // Reuses the buffer input's purchase message string.
            Dialogs.showErrorWithCallback(this.activity, this.activity.getString(R.string.buffer_buy_to_use), new GogglesBuyAction(this));
        }
        else if (this.isInstalled()) {
            try {
                // Request code 3 identifies this result in the activity's onActivityResult.
                this.activity.startActivityForResult(new Intent("com.google.android.apps.unveil.ACTION_TAKE_PHOTO"), 3);
            }
            catch (ActivityNotFoundException ex) {
                // A missing handler is only logged, so activate ends with no feedback to the user.
                ex.printStackTrace();
            }
        }
        else {
            // Not installed: an info dialog whose callback is GogglesInstallAction.
            Dialogs.showInfoWithCallback(this.activity, this.activity.getString(R.string.input_hint_googles),
                    new GogglesInstallAction(this));
        }
    }
    
    @Override
    public final SearchMode getMode() {
        return SearchMode.GOGGLES;
    }
}
