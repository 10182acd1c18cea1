/*
 * Opens the dictionary word bases into five native engines and builds the session descriptor from
 * them. openDictionaries first sets the search flag from hasBaseFor. It then opens every engine
 * through openWordBaseOrDemo, which reads either a promo asset packed inside the APK or a base
 * file of exact size on storage. It creates a MorphologyManager only when checkAndPrepare passes,
 * then replaces the session and migrates history and favourites onto it. For products with Chinese
 * on either side, it fills spelling statistics once. Any open failure or exception yields
 * LoadResult.FAILED and leaves the previous session in place.
 */
package com.evrivo.core;

import android.content.Context;
import android.util.Log;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.core.folders.SpellStatisticsStore;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.io.IOException;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.ProductProperty;
import tr.com.velriza.dictionaries.SharedPrefsType;
import tr.com.velriza.dictionaries.StoragePaths;

public final class DictionaryLoader {
    private Context context;

    private DictionaryDescriptor session;

    public DictionaryLoader(Context context) {
        this.context = context;
    }

    public final DictionaryDescriptor getSession() {
        return session;
    }

    /**
     * Returns LoadResult.LOADED or FAILED; the session field changes only after every engine has
     * opened, so a failed call keeps the old session.
     */
    public final int openDictionaries() {
        // Must run before checkAndPrepare, which reads the search flag set here.
        SettingsStore.setSearchEnabled(
                hasBaseFor(LaunchApplication.getCurrentProduct()));
        // When search is enabled this marks the settings as loaded; the return value is not used
        // here, and the method is called again below to decide on morphology.
        checkAndPrepare();
        JNIEngine engine1 = new JNIEngine();
        JNIEngine engine2 = new JNIEngine();
        JNIEngine engine3 = new JNIEngine();
        JNIEngine engine4 = new JNIEngine();
        JNIEngine engine5 = new JNIEngine();
        JNIEngine[] engines = {engine1, engine2, engine3, engine4, engine5};

        MorphologyManager morphologyManager = null;
        try {
            // Every engine gets the same product, demo flag and base path; the first one that
            // fails to open ends the load with FAILED.
            for (JNIEngine engine : engines) {
                if (!openWordBaseOrDemo(context, LaunchApplication.getCurrentProduct(),
                        LaunchApplication.isDemo(), LaunchApplication.getBasePath(),
                        engine)) {
                    return LoadResult.FAILED;
                }
            }

            // Morphology exists only when search is enabled and the settings report loaded;
            // otherwise null is passed to the descriptor.
            morphologyManager = checkAndPrepare() ? new MorphologyManager(context, LaunchApplication.getCurrentProduct()) : null;
        } catch (Exception e) {
            // Exceptions from opening a base or from building the MorphologyManager both become
            // FAILED.
            e.printStackTrace();
            return LoadResult.FAILED;
        }

        // The old session's search state is reset before it is dropped.
        if (session != null) {
            session.resetSearch();
        }

        session = new DictionaryDescriptor(context, engine1, engine2, engine3, engine4, engine5,
                morphologyManager);

        // Migrations run against the new session, so they see the engines opened above.
        HistoryTable.migrateHistory(context, session);
        FavoritesTable.migrateFavorites(context, session);

        Dictionary2 product = BrandConfig.getInstance().getProduct();
        // Runs only when the brand enables spelling updates and Chinese is the source or target
        // language.
        if (BrandConfig.getInstance().isSpellingUpdateEnabled()
                && (product.langFrom.equals(Language.Chinese.code)
                || product.langTo.equals(Language.Chinese.code))) {
            // the spelling data is filled only once, a flag in the preferences marks it as done
            if (!SharedPrefsType.getPrefs(LaunchApplication.getContext(), SharedPrefsType.Spelling)
                    .contains(SpellStatisticsStore.statsTableName())) {
                SpellStatisticsStore store = new SpellStatisticsStore(context).open();
                store.refreshWordReferences(session.getDefaultDictionary());
                store.close();
                SharedPrefsType.getPrefs(LaunchApplication.getContext(), SharedPrefsType.Spelling).edit()
                        .putString(SpellStatisticsStore.statsTableName(), "UPDATED").commit();
            }
        }
        return LoadResult.LOADED;
    }

    /**
     * Returns true once the engine is open. A promo asset is opened by offset and length inside
     * the APK file. Otherwise the base file is used, with offset and length 0. Returns false for a
     * null path, a missing file, a wrong size or a path outside the storage paths.
     */
    public static boolean openWordBase(Context mContext, Dictionary2 pair, String base,
                                       JNIEngine engine, DictionaryType type) throws IOException {
        if (AppUtils.hasPromoFileForProduct(mContext, pair, type)) {
            engine.open(AppUtils.getApkPath(mContext),
                    AppUtils.getAssetOffset(mContext, pair, type),
                    AppUtils.getAssetLength(mContext, pair, type));
        } else {
            if (base == null) return false;
            File file = new File(base);
            // The size must match exactly: if type.getSize(pair) gives 1000 and the file has 999
            // bytes, the base is rejected.
            if (!file.isFile() || file.length() != type.getSize(pair)) {
                new StringBuilder("|\tStartThread.openWordBase; file.isFile():")
                        .append(String.valueOf(file.isFile())).append("; file.length():").append(file
                        .length()).append(
                        "; type.getBaseSize(product):").append(type.getSize(
                        pair)).append
                        ("; base:").append(base);
                return false;
            } else if (!StoragePaths
                    .isInStoragePath(file.getAbsolutePath())) {
                // Logs the canonical path, which can itself throw IOException to the caller.
                Log.e("shdd", "|\tStartThread.openWordBase file:" + file
                        .getCanonicalPath() + " in UNMONTED storage");
                return false;
            }
            engine.open(file.getAbsolutePath(), 0L, 0L);
        }
        return true;
    }

    public static boolean openWordBaseOrDemo(Context mContext, Dictionary2 pair,
                                             boolean isDemo, String dict,
                                             JNIEngine engine) throws IOException {
        // Demo mode selects DEMO_DICT, so both the expected size and the promo asset lookup come
        // from the demo type.
        return openWordBase(mContext, pair, dict, engine, isDemo ?
                DictionaryType.DEMO_DICT : DictionaryType.DICT);
    }

    /**
     * Checks that the product has at least one of the branded bases and shows morphology features.
     */
    public static boolean hasBaseFor(Dictionary2 dictionary) {
        String packageName = BrandConfig.getInstance().getComponentPrefix();
        // Component names are the brand prefix plus a suffix; with prefix "abc", "abc_1" or
        // "abc_2" must be present.
        boolean hasBases = dictionary.hasComponent(packageName + "_1") || dictionary.hasComponent(packageName + "_2");
        if (!hasBases) {
            return false;
        }
        boolean hasMorph = ProductProperty.showMorphologyFeatures(dictionary);
        return hasMorph;
    }

    /**
     * Returns true only when search is enabled and the settings then report loaded; it has the
     * side effect of marking the settings loaded, so it is not a pure check.
     */
    private static boolean checkAndPrepare() {
        boolean prepared;
        if (SettingsStore.isSearchEnabled()) {
            SettingsStore.markSettingsLoaded();
            prepared = SettingsStore.isSettingsLoaded();
        } else {
            prepared = false;
        }
        return prepared;
    }
}
