package com.torvibex.dictionary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrivo.analytics.Analytics;
import com.evrivo.core.EngineController;
import com.evrivo.core.folders.SyncManager;
import com.torvibex.component.news.NewsComponentHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import tr.com.velriza.dictionaries.AppConfig;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.NewsConfigProvider;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.SharedPrefsType;

/**
 * The application object: keeps the product that is open, its licence type and base path, and
 * owns the engine controller and the analytics tracker the screens share.
 */
public class LaunchApplication extends Application {

    /** Extra of a launch intent that asks the main screen to close the app. */
    public static final String KEY_EXIT = "exit_application";

    private static final String KEY_PRODUCT = "lvp";
    private static final String KEY_LICENSE = "lvl";
    private static final String KEY_PATH = "lvpath";
    private static final String KEY_FIRST_LAUNCH = "fld";

    private static LaunchApplication instance;

    /**
     * Told when a check of the owned dictionaries found nothing changed.
     */
    public interface DictionaryListener {
        void onDictionariesChecked();
    }

    public DictionaryListener dictionaryListener;

    private EngineController engineController;
    private Analytics analytics;
    private SyncManager syncManager;
    private Dictionary2 currentProduct;
    private LicenseType licenseType;
    private String basePath;
    private String processId;
    private WeakReference<Activity> mainActivity;

    public LaunchApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        processId = UUID.randomUUID().toString();
        SharedPreferences prefs = SharedPrefsType.getPrefs(this, SharedPrefsType.ProductState);
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            prefs.edit().putString(KEY_FIRST_LAUNCH,
                    new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date())).commit();
        }
        restoreActiveProduct(prefs);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // screen size flags and the brand
        ScreenLayoutUtils.initTabletFlags(this);
        NewsComponentHolder.component = new NewsConfigProvider(this);
    }

    private void restoreActiveProduct(SharedPreferences prefs) {
        String name = prefs.getString(KEY_PRODUCT, null);
        // The app has a product open from the first start on: the only one of a single-product
        // app, else the first visible catalog product.
        if (name == null && getDefaultProduct() != null) {
            name = getDefaultProduct().name;
        } else if (name == null && !DictionaryCatalog.getInstance().getVisibleProducts().isEmpty()) {
            name = ((Dictionary2) DictionaryCatalog.getInstance().getVisibleProducts().get(0)).name;
        }
        if (name == null) {
            return;
        }
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct(name);
        if (product == null) {
            return;
        }
        currentProduct = product;
        // The licence is checked again: the one kept from the last run is used only as far as
        // the product is still owned or in its trial.
        LicenseType owned = LicenseType.fromDictionary(product);
        String license = prefs.getString(KEY_LICENSE, null);
        LicenseType kept = license != null ? LicenseType.fromCode(license) : owned;
        licenseType = rank(kept) < rank(owned) ? kept : owned;
        basePath = prefs.getString(KEY_PATH, null);
    }

    /**
     * How much a licence allows: DEMO least, FULL most.
     */
    private static int rank(LicenseType type) {
        switch (type) {
            case FULL:
                return 2;
            case PROMO:
                return 1;
            default:
                return 0;
        }
    }

    public static LaunchApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    /**
     * The product that was opened last; null until one has been opened.
     */
    public static Dictionary2 getCurrentProduct() {
        return instance.currentProduct;
    }

    /**
     * The product the app shows: the only one of a single-product app, else the one opened last
     * (null until one has been opened), which NavigationTask then need not make active again.
     */
    public static Dictionary2 getDefaultProduct() {
        if (AppConfig.get().isSingleProduct()) {
            return (Dictionary2) AppConfig.get().getProducts().get(0);
        }
        return instance.currentProduct;
    }

    /**
     * Makes a product the open one with the licence it is opened under and the path of its
     * downloaded base (null for a base bundled in the assets), and keeps the choice for the next
     * start. A different product or licence drops the opened engine so the next screen loads the
     * new base.
     */
    public final void setActiveProduct(Dictionary2 product, LicenseType type, String path) {
        boolean changed = !product.equals(currentProduct) || type != licenseType
                || !TextUtils.equals(path, basePath);
        currentProduct = product;
        licenseType = type;
        basePath = path;
        SharedPrefsType.getPrefs(this, SharedPrefsType.ProductState).edit()
                .putString(KEY_PRODUCT, product.name)
                .putString(KEY_LICENSE, type.code)
                .putString(KEY_PATH, path)
                .commit();
        if (changed && engineController != null) {
            engineController.release();
            engineController = null;
        }
    }

    public static LicenseType getLicenseType() {
        return instance.licenseType;
    }

    public static boolean isDemo() {
        return instance.licenseType == LicenseType.DEMO;
    }

    public static boolean isTrial() {
        return instance.licenseType == LicenseType.PROMO;
    }

    public static boolean hasLicense() {
        return instance.licenseType == LicenseType.FULL;
    }

    /**
     * True once a product has been opened.
     */
    public static boolean isProductLaunch() {
        return instance.currentProduct != null;
    }

    /**
     * A build that sells several catalog products inside the app, as opposed to one product.
     */
    public static boolean isInAppBuild() {
        return !AppConfig.get().isSingleProduct();
    }

    /**
     * True while the engine of the open product is loaded.
     */
    public static boolean isReady() {
        return instance.engineController != null && instance.engineController.isEngineReady();
    }

    /**
     * Study (flashcards and the word games) needs the dictionary of the open product loaded.
     */
    public final boolean isStudyEnabled() {
        return currentProduct != null && isReady();
    }

    /**
     * Path of the downloaded base of the open product; null when it is bundled in the assets.
     */
    public static String getBasePath() {
        return instance.basePath;
    }

    /**
     * Date of the first start of the app, "yyyy.MM.dd".
     */
    public static String getFirstLaunchDate() {
        return SharedPrefsType.getPrefs(instance, SharedPrefsType.ProductState).getString(KEY_FIRST_LAUNCH, null);
    }

    /**
     * The app-specific directory on the primary external storage, or null when it is not there.
     */
    public static File getPrimaryExternalDir() {
        return instance.getExternalFilesDir(null);
    }

    /**
     * The store id of the open product's own app when the catalog names one, else this app's.
     */
    public static String getMarketId() {
        if (instance.currentProduct != null) {
            String code = DictionaryCatalog.getProductCode(instance.currentProduct);
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }
        return instance.getPackageName();
    }

    /**
     * The activity in front, or null when no activity of the app is resumed.
     */
    public static Activity getMainActivity() {
        return instance.mainActivity == null ? null : instance.mainActivity.get();
    }

    /**
     * Random id of this process, so a broadcast can tell whether it came from another process.
     */
    public final String getProcessId() {
        return processId;
    }

    public final synchronized EngineController getEngineController() {
        if (engineController == null) {
            engineController = new EngineController();
            engineController.initContext(this);
        }
        return engineController;
    }

    public final synchronized EngineController getEngineController(Activity activity) {
        return getEngineController().setActivity(activity);
    }

    public final synchronized SyncManager getSyncManager() {
        if (syncManager == null) {
            syncManager = new SyncManager();
        }
        return syncManager;
    }

    public final synchronized Analytics getAnalytics() {
        if (analytics == null) {
            analytics = new Analytics(this);
        }
        return analytics;
    }

    /**
     * Closes the opened bases, e.g. after the account whose products were open has logged out.
     */
    public static void clearDictionaries() {
        synchronized (instance) {
            if (instance.engineController != null) {
                instance.engineController.release();
                instance.engineController = null;
            }
        }
    }

    /**
     * Re-reads which licence the open product has (after purchases changed) and reopens its base.
     */
    public static void reloadDictionaries() {
        Dictionary2 product = instance.currentProduct;
        if (product != null) {
            instance.setActiveProduct(product, LicenseType.fromDictionary(product), instance.basePath);
        }
    }

    private final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mainActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (getMainActivity() == activity) {
                mainActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
