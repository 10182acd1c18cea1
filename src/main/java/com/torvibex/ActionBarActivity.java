package com.torvibex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.analytics.ProductData;
import com.evrivo.analytics.ProductEvent;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.ExitWarning;
import com.evrivo.core.AppUtils;
import com.evrivo.prefs.PreferencesKt;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.FilterType;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.iap.IvsListener;
import tr.com.velriza.dictionaries.iap.IvsManager;
import tr.com.velriza.dictionaries.iap.ResultDialog;
import tr.com.velriza.dictionaries.iap.UnavailableDialog;
import tr.com.velriza.dictionaries.iap.UnavailableDialog2;

/**
 * Base activity that tracks which instance is current and shows the product-availability and
 * account dialogs; only the current, non-finishing activity opens these dialogs.
 */
public class ActionBarActivity extends android.support.v7.app.ActionBarActivity implements IvsListener {
    private static ActionBarActivity currentActivity = null;
    private static boolean hasStarted = false;

    /**
     * Weak references to every created instance, newest last; stale entries are swept in onCreate
     * before the new one is added.
     */
    static List activities = new ArrayList();
    /**
     * Shared across activities, so one warning per back sequence covers every root activity.
     */
    static boolean exitWarningShown = false;
    Dialog dialog;
    private List configListeners = new ArrayList();
    private WeakReference pendingRunnable;

    public static Activity getActivity(WeakReference ref) {
        return ref != null ? (Activity) ref.get() : null;
    }

    /**
     * Visits entries newest first, so a visitor may remove index i without disturbing the indices
     * still to come.
     */
    protected static void showTranslation(WeakRefVisitor visitor) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            visitor.visit(i, (WeakReference) activities.get(i));
        }
    }

    private void openDictionaryFlow() {
        // Runs only for the foreground instance launched in product mode, so a background activity
        // never starts navigation.
        if (currentActivity == this && getAppMode().isProduct()) {
            Dictionary2 product = LaunchApplication.getCurrentProduct();
            if (LaunchApplication.isProductLaunch() && !product.isKnownType()) {
                // Store-only products are looked up as full dictionaries, the rest as demo
                // dictionaries.
                DictionaryType downloadType = product.isStoreOnly() ? DictionaryType.DICT : DictionaryType.DEMO_DICT;
                DictionaryStatus state = DownloadManager.getInstance().getDownloadState(product, downloadType);
                if (state.isAnyOf(DictionaryStatus.ASSETS, DictionaryStatus.DOWNLOADED)) {
                    Navigator.savePosition(AnalyticsEvent.FIND_DICTIONARY_STATE, FilterType.ALL.label);
                    ProductLauncher.selectProduct(this, product, state);
                } else {
                    // Only drawer activities can refresh the drawer; for other subclasses the cast
                    // fails and the exception is swallowed.
                    try {
                        ((MainNavDrawerActivity) this).getDrawerHelper().notifyChanged();
                    } catch (Exception e) {
                    }
                    Navigator.navigateOrDefer(null, this, AnalyticsEvent.FIND_DICTIONARY_STATE, FilterType.ALL);
                }
            }
        }
    }

    public final void addConfigListener(Callback listener) {
        this.configListeners.add(listener);
    }

    /**
     * A null action still ends up wrapped in a WeakReference, and onPause then finds get()
     * returning null and skips it. The action is held weakly, so the caller must keep a strong
     * reference for it to run.
     */
    public final void setPendingAction(Runnable pendingAction) {
        if (pendingAction == null) {
            this.pendingRunnable = null;
        }
        this.pendingRunnable = new WeakReference(pendingAction);
    }

    @Override
    public final void onProductsChanged(LinkedList changedProducts) {
        // Only products whose type is not known are reported: one gets a single-product dialog,
        // several get a list dialog. If none remain, or this is not the current activity, the
        // normal dictionary flow runs instead.
        if (!isFinishing()) {
            LinkedList filtered = new LinkedList();
            Iterator it = changedProducts.iterator();
            while (it.hasNext()) {
                Dictionary2 product = (Dictionary2) it.next();
                if (!product.isKnownType()) {
                    filtered.add(product);
                }
            }
            if ((filtered.size() == 1) && (currentActivity == this)) {
                this.dialog = new UnavailableDialog(this, (Dictionary2) filtered.get(0)).setCallback(new ResultListenerTwo(this));
                this.dialog.show();
            } else if ((filtered.size() > 1) && (currentActivity == this)) {
                this.dialog = new UnavailableDialog2(this, filtered).setCallback(new ItemListener(this));
                this.dialog.show();
            } else {
                fallbackOpenDictionary();
            }
        }
    }

    /**
     * The mode comes from the "w" intent extra and defaults to UNSPECIFIED when the intent or the
     * extra is missing.
     */
    public NodeType getAppMode() {
        Serializable mode = null;
        if (getIntent() != null) {
            mode = getIntent().getSerializableExtra("w");
        }
        if (mode == null) {
            mode = NodeType.UNSPECIFIED;
        }
        return (NodeType) mode;
    }

    public final void removeConfigListener(Callback listener) {
        this.configListeners.remove(listener);
    }

    protected final boolean isCurrentActivity() {
        return this == currentActivity;
    }

    protected String getActivityName() {
        return getClass().getSimpleName();
    }

    protected void applyActionBarTheme() {
        ThemeChooser engineHolder = BrandConfig.getInstance().getEngineHolder();
        if (engineHolder != null) {
            ActionBar bar = getSupportActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(engineHolder.getActionBarColor())));
            // Bit 8 is the show-title display option.
            boolean hasTitle = (bar.getDisplayOptions() & 8) != 0;
            // Flip the title option, then restore its previous value
            bar.setDisplayShowTitleEnabled(!hasTitle);
            bar.setDisplayShowTitleEnabled(hasTitle);
        }
    }

    protected final ViewGroup getContentContainer() {
        View content = findViewById(android.R.id.content);
        return (content != null && content instanceof ViewGroup) ? (ViewGroup) content : null;
    }

    protected void checkDictionaries() {
        LinkedList unknowns = new LinkedList();
        Iterator it = DictionaryManager.getDictionaries().iterator();
        while (it.hasNext()) {
            Dictionary2 dict = (Dictionary2) it.next();
            if (DictionaryManager.typeOf(dict) == DictionaryManager.UNKNOWN) {
                unknowns.add(dict);
            }
        }

        // The unknown products are shown first and then acknowledged, so the same ones are not
        // reported on the next check.
        if (!unknowns.isEmpty()) {
            new LinkedList();
            onProductsChanged(unknowns);
            it = unknowns.iterator();
            while (it.hasNext()) {
                DictionaryManager.acknowledge((Dictionary2) it.next());
            }
        } else if (DictionaryUtils.shouldShowDownloadPrompt()) {
            LaunchApplication app = LaunchApplication.getInstance();
            if (app.dictionaryListener != null) {
                app.dictionaryListener.onDictionariesChecked();
            }
            if (getAppMode().isProduct()) {
                Navigator.restoreLastState(this);
            } else if (MainNavDrawerActivity.class.isAssignableFrom(getClass())) {
                DrawerController drawerHelper = ((MainNavDrawerActivity) this).getDrawerHelper();
                if (drawerHelper != null) {
                    drawerHelper.refreshIfAffected();
                }
            }
        }
    }

    @Override
    public final boolean needsAttention() {
        // Returns true whenever the launched product has an unknown type, even when another
        // activity is current and no dialog is shown here.
        if (!(getAppMode().isProduct() && LaunchApplication.isProductLaunch() && !LaunchApplication.getCurrentProduct().isKnownType())) {
            return false;
        }

        if (currentActivity == this) {
            if (BrandConfig.getInstance().showsHistory()) {
                this.dialog = new UnavailableDialog(this, LaunchApplication.getCurrentProduct()).setCallback(new ResultListenerOne(this));
                this.dialog.show();
            } else {
                openDictionaryFlow();
            }
        }
        return true;
    }

    protected void fallbackOpenDictionary() {
        openDictionaryFlow();
    }

    @Override
    public final void onLogout() {
        if (!(isFinishing() || currentActivity != this)) {
            // Fills %ivs_my% with the brand title and turns %email% into a mailto link with a
            // URI-encoded subject. The %email% and %subject% placeholders in the link template are
            // replaced in order, so the subject is filled in last.
            String result = getString(R.string.ivs_account_inaccessible)
                    .replace("%ivs_my%",
                            BrandConfig.getInstance().myDictionariesTitle(this))
                    .replace("%email%",
                            "<a href=\"mailto:%email%?subject=%subject%\">%email%</a>"
                                    .replace("%email%",
                                            BrandConfig.getInstance().brandName()))
                    .replace("%subject%",
                            Uri.encode(getString(R.string.ivs_account_inaccessible_email_subject)
                                    .replace("%ivs_my%",
                                            BrandConfig.getInstance().myDictionariesTitle(this))));
            this.dialog = new ResultDialog(this, Html.fromHtml(result)).setMovementMethod(new LinkMovementMethod())
                    .setCallback(new RecordListener(this));
            this.dialog.show();
        }
    }

    protected void onDictionaryReady() {
        openDictionaryFlow();
    }

    /** Forgets the dialog shown by this activity, once it has been closed. */
    final void clearDialog() {
        this.dialog = null;
    }

    @Override
    public void onBackPressed() {
        boolean skipWarning;
        // PERSISTENT remembers in preferences that the warning was shown, TIMED re-arms it after 5
        // seconds, and NONE never warns. Only the task root warns; other activities simply go
        // back.
        int order = BrandConfig.getInstance().defaultOrder();
        SharedPreferences prefs = PreferencesKt.getPreferences();
        if (order == ExitWarning.PERSISTENT) {
            exitWarningShown = prefs.getBoolean("exit_wrn_shown", false);
        }
        if (!isTaskRoot() || order == ExitWarning.NONE) {
            skipWarning = true;
        } else {
            skipWarning = false;
        }
        if (skipWarning) {
            super.onBackPressed();
            return;
        }
        // The first back press only shows a toast; a second press while the flag is set leaves.
        if (!exitWarningShown) {
            AppUtils.showMessageToast((Context) this, getString(R.string.leave_warning));
            exitWarningShown = true;
            if (order == ExitWarning.PERSISTENT) {
                prefs.edit().putBoolean("exit_wrn_shown", true).apply();
            }
            if (order == ExitWarning.TIMED) {
                new Handler().postDelayed(new BackgroundTask(this), 5000);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Iterator it = this.configListeners.iterator();
        while (it.hasNext()) {
            ((Callback) it.next()).onComplete();
        }
        applyActionBarTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate as well as onStart, so dialogs work before the activity is started.
        currentActivity = this;
        if ((LaunchApplication.getCurrentProduct() == null || LaunchApplication.getCurrentProduct().isKnownType())) {
            LaunchApplication.getInstance().getAnalytics().trackScreen(getActivityName());
        } else {
            Dictionary2 product = LaunchApplication.getCurrentProduct();
            LaunchApplication.getInstance().getAnalytics().trackScreenWithProduct(getClass().getSimpleName(), new ProductData(product), (product.isStoreOnly() ? ProductEvent.PROMO : ProductEvent.DEMO));
        }
        // Removes references to destroyed activities before this one is registered.
        showTranslation(new WeakActivityCleaner(this));
        activities.add(new WeakReference(this));
        applyActionBarTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity == this) {
            currentActivity = null;
        }
        IvsManager.getInstance().removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending action runs on every pause and is kept afterwards, so it can run again on a
        // later pause.
        if (this.pendingRunnable != null && this.pendingRunnable.get() != null) {
            ((Runnable) this.pendingRunnable.get()).run();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getAppMode().isOneOf(NodeType.CONTAINER, NodeType.PRODUCT)) {
            new Handler().post(new ActivityStarter(this));
        }
        new Handler().post(new CacheRunnable(this));
        applyActionBarTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();
        currentActivity = this;
        IvsManager.getInstance().addListener(this);
        if (getAppMode().isOneOf(NodeType.CONTAINER, NodeType.PRODUCT)) {
            // The boolean is true only on the first start since the process began; hasStarted is
            // set afterwards.
            IvsManager.checkForUpdates(getApplicationContext(), !hasStarted);
            boolean firstStart = !hasStarted;
            new Handler().post(new ConfigRunnable(this, firstStart));
        }
        hasStarted = true;
    }
}
