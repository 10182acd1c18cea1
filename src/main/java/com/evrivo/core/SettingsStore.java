/*
 * Holds process-wide settings in static fields and loads and saves them through SharedPreferences.
 * loadSettings copies the search word, search type, list name, list index and localization code
 * from the Settings file into memory, and saveState writes them back. The other getters and
 * setters only touch the in-memory copies. Block visibility and per-block states live in a
 * separate store from PreferencesKt and are written immediately. MorphologyManager reads
 * settingsLoaded and searchEnabled to gate morphology.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.search.SearchMode;
import com.evrivo.prefs.PreferencesKt;
import com.evrivo.translation.block.TranslationCloseAction;

import org.json.JSONArray;
import org.json.JSONException;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.SettingsFontFragment;
import tr.com.velriza.dictionaries.SharedPrefsType;

public final class SettingsStore
{
    private static boolean searchEnabled;
    private static boolean settingsLoaded;
    private static int fontSize;
    private static float fontScale;
    private static String searchWord;
    private static Integer pendingListId;
    private static int activeListIndex;
    private static int localizationCode;
    private static String activeListName;
    private static SearchMode activeSearchType;
    private static boolean blocksHidden;
    /**
     * The name is the package name plus _preferences, and font size and scale are read from this
     * file, not from the Settings file.
     */
    private static final String preferencesName;
    /**
     * Set by enableOdApi and not cleared by reset. It changes both the file name and the open
     * mode, so preferences opened before it is set come from the non-ODAPI file.
     */
    private static boolean odApiMode;
    
    public static SharedPreferences getPreferences(final Context context) {
        return openPreferences(context, SettingsStore.preferencesName);
    }
    
    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS and 0 is MODE_PRIVATE, and the multi-process mode is
     * used in test mode or ODAPI mode.
     */
    private static SharedPreferences openPreferences(final Context context, final String name) {
        int mode;
        if (SharedPrefsType.isTestMode() || SettingsStore.odApiMode) {
            mode = 4;
        }
        else {
            mode = 0;
        }
        return context.getSharedPreferences(name, mode);
    }
    
    /**
     * Clears only the in-memory values and keeps the stored preferences and odApiMode.
     */
    public static void reset() {
        SettingsStore.searchEnabled = false;
        SettingsStore.settingsLoaded = false;
        SettingsStore.fontSize = 0;
        SettingsStore.fontScale = 0.0f;
        SettingsStore.searchWord = null;
        SettingsStore.pendingListId = null;
        SettingsStore.activeListIndex = 0;
        SettingsStore.localizationCode = 0;
        SettingsStore.activeListName = null;
        SettingsStore.activeSearchType = null;
        SettingsStore.blocksHidden = false;
    }
    
    public static void setFontScale(final float fontScale) {
        SettingsStore.fontScale = fontScale;
    }
    
    public static void setFontSize(final int fontSize) {
        SettingsStore.fontSize = fontSize;
    }
    
    public static void setSearchType(final SearchMode activeSearchType) {
        SettingsStore.activeSearchType = activeSearchType;
    }
    
    public static void setPendingListId(final Integer pendingListId) {
        SettingsStore.pendingListId = pendingListId;
    }
    
    public static void setSearchWord(final String searchWord) {
        SettingsStore.searchWord = searchWord;
    }
    
    /**
     * MorphologyManager.isSearchAllowed reads this flag, and false blocks morphology analysis
     * while the manager is enabled.
     */
    public static void setSearchEnabled(final boolean searchEnabled) {
        SettingsStore.searchEnabled = searchEnabled;
    }
    
    public static SharedPreferences getSettingsPreferences(final Context context) {
        // The file is Settings_ODAPI in ODAPI mode and Settings otherwise.
        return openPreferences(context, "Settings" + (SettingsStore.odApiMode ? "_ODAPI" : ""));
    }
    
    public static void enableOdApi() {
        SettingsStore.odApiMode = true;
    }
    
    public static void setActiveListIndex(final int activeListIndex) {
        SettingsStore.activeListIndex = activeListIndex;
    }
    
    public static void setActiveListName(final String activeListName) {
        SettingsStore.activeListName = activeListName;
    }
    
    public static boolean setBlocksHidden(final boolean blocksHidden) {
        // The new value is stored in memory and written synchronously with commit before the
        // method returns.
        PreferencesKt.getPreferences().edit().putBoolean("hide_blocks", SettingsStore.blocksHidden = blocksHidden).commit();
        return blocksHidden;
    }
    
    public static void setLocalizationCode(final int localizationCode) {
        SettingsStore.localizationCode = localizationCode;
    }
    
    /**
     * The search word, search type and FTS list name load only when the brand shows the popup;
     * otherwise they keep their current values. The word is cut to the dict_max_length_input
     * length, so a 120-char word with a limit of 100 keeps its first 100 chars. Keys ending in the
     * product name keep each product's values apart, and a missing list index reads as -1.
     */
    public static void loadSettings(final Context context) {
        final SharedPreferences settingsPreferences = getSettingsPreferences(context);
        if (BrandConfig.getInstance().showsPopup()) {
            SettingsStore.searchWord = settingsPreferences.getString("SearchWord", "");
            final int integer = context.getResources().getInteger(R.integer.dict_max_length_input);
            if (SettingsStore.searchWord.length() > integer) {
                SettingsStore.searchWord = SettingsStore.searchWord.substring(0, integer);
            }
            // An unknown stored label falls back to HEADWORD, and when nothing is stored the
            // brand's default mode label is used.
            SettingsStore.activeSearchType = SearchMode.fromLabel(settingsPreferences.getString("activeSearchType_" + LaunchApplication.getCurrentProduct().name, BrandConfig.getInstance().defaultSearchMode().label), SearchMode.HEADWORD);
            SettingsStore.activeListName = settingsPreferences.getString("activeFTSListName_" + LaunchApplication.getCurrentProduct().name, null);
        }
        SettingsStore.activeListIndex = settingsPreferences.getInt("activeListIndex_" + LaunchApplication.getCurrentProduct().name, -1);
        SettingsStore.localizationCode = settingsPreferences.getInt("activeListLocalizationLanguageCode", 0);
        SettingsStore.blocksHidden = PreferencesKt.getPreferences().getBoolean("hide_blocks", false);
    }
    
    public static void saveBlockStates(final String s) {
        PreferencesKt.getPreferences().edit().putString("switch_blocks_states", s).commit();
    }
    
    public static boolean isSearchEnabled() {
        return SettingsStore.searchEnabled;
    }
    
    /**
     * Reads the stored JSON array of block states. A missing or unparsable value, or an index past
     * the last element, yields the brand's extraStatus. Example: a stored [1,0] gives 0 for n = 1
     * and extraStatus for n = 2 or 5.
     */
    public static int getBlockState(final int n) {
        final String string = PreferencesKt.getPreferences().getString("switch_blocks_states", null);
        JSONArray jsonArray;
        if (string != null) {
            try {
                jsonArray = new JSONArray(string);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                jsonArray = null;
            }
        }
        else {
            jsonArray = null;
        }
        final int extraStatus = BrandConfig.getInstance().extraStatus();
        if (jsonArray != null && n <= jsonArray.length()) {
            return jsonArray.optInt(n, extraStatus);
        }
        return extraStatus;
    }
    
    /**
     * Morphology counts as ready only after this is called, unless the manager is disabled.
     */
    public static void markSettingsLoaded() {
        SettingsStore.settingsLoaded = true;
    }
    
    /**
     * Skipped entirely in debug mode. The search word and list index are always written, while the
     * localization code, list name and search type are written only when set, so saving never
     * overwrites those three with 0 or null. apply finishes the write in the background.
     */
    public static void saveState(final Context context) {
        if (!SharedPrefsType.isDebugMode()) {
            final SharedPreferences.Editor edit = getSettingsPreferences(context).edit();
            edit.putString("SearchWord", SettingsStore.searchWord);
            edit.putInt("activeListIndex_" + LaunchApplication.getCurrentProduct().name, SettingsStore.activeListIndex);
            if (SettingsStore.localizationCode != 0) {
                edit.putInt("activeListLocalizationLanguageCode", SettingsStore.localizationCode);
            }
            if (SettingsStore.activeListName != null) {
                edit.putString("activeFTSListName_" + LaunchApplication.getCurrentProduct().name, SettingsStore.activeListName);
            }
            if (SettingsStore.activeSearchType != null) {
                edit.putString("activeSearchType_" + LaunchApplication.getCurrentProduct().name, SettingsStore.activeSearchType.label);
            }
            edit.apply();
        }
    }
    
    public static void loadFontSize(final Context context) {
        // Reads from the package-named file, whose name does not change in ODAPI mode.
        SettingsStore.fontSize = SettingsFontFragment.getArticleFontSize(openPreferences(context, SettingsStore.preferencesName));
    }
    
    public static boolean isSettingsLoaded() {
        return SettingsStore.settingsLoaded;
    }
    
    public static String getSearchWord() {
        return SettingsStore.searchWord;
    }
    
    public static void loadFontScale(final Context context) {
        SettingsStore.fontScale = SettingsFontFragment.getListTextSize(openPreferences(context, SettingsStore.preferencesName));
    }
    
    /**
     * A one-shot read that returns the pending list id and clears it, so a second call returns
     * null until the id is set again.
     */
    public static Integer takePendingListId() {
        try {
            return SettingsStore.pendingListId;
        }
        finally {
            SettingsStore.pendingListId = null;
        }
    }
    
    public static int getFontSize() {
        return SettingsStore.fontSize;
    }
    
    public static float getFontScale() {
        return SettingsStore.fontScale;
    }
    
    public static int getActiveListIndex() {
        return SettingsStore.activeListIndex;
    }
    
    public static int getLocalizationCode() {
        return SettingsStore.localizationCode;
    }
    
    public static String getActiveListName() {
        return SettingsStore.activeListName;
    }
    
    public static SearchMode getSearchType() {
        return SettingsStore.activeSearchType;
    }
    
    /**
     * Hidden blocks map to Close, and visible blocks map to Open.
     */
    public static TranslationCloseAction getBlocksState() {
        return SettingsStore.blocksHidden ? TranslationCloseAction.Close : TranslationCloseAction.Open;
    }
    
    /**
     * Uses the same lookup as getBlockState for indexes 0 to 16, so the array always has 17
     * entries.
     */
    public static int[] getAllBlockStates() {
        final String string = PreferencesKt.getPreferences().getString("switch_blocks_states", null);
        JSONArray jsonArray;
        if (string != null) {
            try {
                jsonArray = new JSONArray(string);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                jsonArray = null;
            }
        }
        else {
            jsonArray = null;
        }
        final int[] array = new int[17];
        for (int i = 0; i < 17; ++i) {
            int extraStatus = BrandConfig.getInstance().extraStatus();
            if (jsonArray != null && i <= jsonArray.length()) {
                extraStatus = jsonArray.optInt(i, extraStatus);
            }
            array[i] = extraStatus;
        }
        return array;
    }
    
    static {
        preferencesName = LaunchApplication.getInstance().getPackageName() + "_preferences";
        SettingsStore.odApiMode = false;
    }
}
