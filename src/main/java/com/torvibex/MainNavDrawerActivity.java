package com.torvibex;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.ExternalApps;

import tr.com.velriza.dictionaries.AccountSignInManager;
import tr.com.velriza.dictionaries.ActivationManager;
import tr.com.velriza.dictionaries.DeviceHelper;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.PurchaseManager;
import tr.com.velriza.dictionaries.iap.IvsManager;

/**
 * Drawer activity with a single drawer at page 0; the drawer controller exists only after
 * setupDrawer.
 */
public class MainNavDrawerActivity extends NavDrawerActivity {
    private DrawerController drawerHelper;
    private BroadcastReceiver purchaseReceiver = null;

    // On Google builds, signs in with the device accounts when not signed in yet
    static void signInIfNeeded(MainNavDrawerActivity activity) {
        if (ExternalApps.current.equals(ExternalApps.GOOGLE) && !AccountSignInManager.getInstance().isSigningIn()) {
            Account[] accounts = DictionaryUtils.getGoogleAccounts(activity);
            // Sign-in needs at least one device account, plus either feature 102 or the account
            // sign-in setting.
            if (accounts != null && accounts.length != 0 && (BrandConfig.getInstance().isFeatureEnabled(102) || DictionaryUtils.isAccountSignInEnabled(activity))) {
                AccountSignInManager.getInstance().signIn((ContextWrapper) activity, accounts);
            }
        }
    }

    protected final void setupDrawer(View view) {
        this.drawerHelper = BrandConfig.getInstance().createDrawerController(this, view);
        this.drawerHelper.updateDrawer();
        // The controller listens to four managers; onDestroy removes it from the same four.
        ActivationManager.getInstance().addListener(this.drawerHelper);
        AccountSignInManager.getInstance().addListener(this.drawerHelper);
        PurchaseManager.getInstance().addListener(this.drawerHelper);
        IvsManager.getInstance().addListener(this.drawerHelper);
        if (BrandConfig.getInstance().isOfflineMode(this.drawerHelper.activity)) {
            if ((!DeviceHelper.isOverride()) || (!DeviceHelper.isKnownDevice(this.drawerHelper.activity))) {
                // 8388611 is Gravity.START. In offline mode the drawer opens unless the device is
                // both overridden and known.
                this.drawerHelper.drawerLayout.openDrawer(8388611);
            }
        }
    }

    @Override
    protected DrawerLayout getDrawerLayout(int page) {
        return (this.drawerHelper == null || page != 0) ? null : this.drawerHelper.drawerLayout;
    }

    @Override
    protected View getDrawerContent(int page) {
        return (this.drawerHelper == null || page != 0) ? null : this.drawerHelper.listView;
    }

    @Override
    protected final ActionBarDrawerToggle getDrawerToggle(int page) {
        return (this.drawerHelper == null || page != 0) ? null : this.drawerHelper.drawerToggle;
    }

    @Override
    protected int getDrawerCount() {
        return 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.drawerHelper != null) {
            ActivationManager.getInstance().removeListener(this.drawerHelper);
            AccountSignInManager.getInstance().removeListener(this.drawerHelper);
            PurchaseManager.getInstance().removeListener(this.drawerHelper);
            IvsManager.getInstance().removeListener(this.drawerHelper);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered in onResume and released here, so at most one is active.
        if (this.purchaseReceiver != null) {
            unregisterReceiver(this.purchaseReceiver);
            this.purchaseReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.purchaseReceiver = new NavRefreshReceiver(this);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        registerReceiver(this.purchaseReceiver, broadcastFilter);
        if (this.drawerHelper != null) {
            this.drawerHelper.refreshAdapter();
        }
    }

    /** Refreshes the drawer's list, as onResume does, e.g. after the store reported purchases. */
    final void refresh() {
        if (this.drawerHelper != null) {
            this.drawerHelper.refreshAdapter();
        }
    }

    public final DrawerController getDrawerHelper() {
        return this.drawerHelper;
    }
}
