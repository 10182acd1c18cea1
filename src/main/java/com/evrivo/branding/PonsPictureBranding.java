/*
 * Configures a picture-catalog dictionary: it turns off most list features and takes the largest
 * catalog product as the active dictionary. It also looks up a second product whose target
 * language matches the saved localization code, which supplies subtitles. Whether the current
 * dictionary has a catalog path decides the words fragment, layout, navigation mode, height mode
 * and search bar. Grid cell sizes come from per-style metrics computed once from the display. Item
 * pictures load through ImageLoadTask objects kept in pendingTasks and posted on a lazily created
 * Handler.
 */
package com.evrivo.branding;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionary.Refreshable;
import com.torvibex.dictionary.WordsActivity;
import com.torvibex.dictionary.WordsFragment;
import com.draritia.bildwoerterbuch.view.ReorderGridLayout;
import com.evrivo.branding.drawer.SettingsDrawerMenu;
import com.evrivo.branding.wordsfragments.FirstWordsFragmentPONSPictureDictionary;
import com.evrivo.branding.wordsfragments.SecondWordsFragmentPONSPictureDictionary;
import com.evrivo.branding.wordsfragments.WordsFragmentPONSPictureDictionary;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.Language;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.adapter.HistoryAdapter;
import com.evrivo.core.adapter.ListController;
import com.evrivo.search.SearchMode;
import com.evrivo.search.input.VoiceInput;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public final class PonsPictureBranding extends BrandConfig {
    /**
     * Grid spans returned by pairFor: one cell for most items, two by two for tall entries.
     */
    private static final Pair<Integer, Integer> defaultSpan = new Pair<Integer, Integer>(1, 1);
    private static final Pair<Integer, Integer> wideSpan    = new Pair<Integer, Integer>(2, 2);
    /**
     * hiddenFeatures returns these same instances on every call, so callers must not modify them.
     */
    private static final EnumSet<FragmentType> emptyFragments = EnumSet.noneOf(FragmentType.class);
    private static final EnumSet<FragmentType> settingsFragments = EnumSet.of(FragmentType.SETTINGS_FRGM);

    /**
     * Value that indentLevel returns for the one item it remembers; set only through
     * setCachedValue.
     */
    private Integer cachedValue = null;
    /**
     * Starts as an empty reference, not null, so before setCachedValue runs indentLevel compares
     * items against null and returns 0.
     */
    private WeakReference<WordItem> lastItemRef = new WeakReference<>(null);

    // Pending picture loads
    private Handler handler = null;
    /**
     * Handler-posted loads not yet run. Package-visible so ImageLoadTask can remove itself once
     * done; updateThumbnail also prunes it.
     */
    LinkedList<PendingImageTask> pendingTasks = new LinkedList<PendingImageTask>();
    /**
     * One lazily built ItemMetrics per STYLE_ constant. Nothing here resets them, so sizes reflect
     * the display metrics at first use.
     */
    private ItemMetrics[] styleCache = { null, null, null, null };
    /**
     * Grid table for the favorites screen, filled on the first applyFavoritesColumns call and
     * reused after that.
     */
    private int[][] columnLayout = null;

    static Drawable getWordPictureUnused(WordItem wordItem, Dictionary dictionary) {
        return dictionary.getWordPicture(wordItem);
    }

    /**
     * May return null when no product other than the active one matches the localization code.
     */
    @Override
    public final Dictionary2 getProduct() {
        return findLocaleDictionary();
    }
    
    // Catalog dictionary whose target language matches the localization language
    public static Dictionary2 findLocaleDictionary() {
    	Dictionary2 localeDict = null;
        final int localeCode = SettingsStore.getLocalizationCode();
        final ArrayList<Dictionary2> dictionaries = DictionaryCatalog.getInstance().getProducts();
        for (Dictionary2 info : dictionaries) {
            // The active dictionary is skipped, so the result is always a different product.
            if (info == BrandConfig.getInstance().activeDictionary()) { continue; }
            Language lang = Language.fromCode(info.langTo);
            // A product whose target code maps to English passes only when that code is exactly
            // "en". Products in other languages always go on to the id check.
            if (lang != Language.English || TextUtils.equals(info.langTo, "en")) {
                // The first match in catalog order wins; with no match the method returns null.
                if (lang.id == localeCode) {
                    localeDict = info;
                    break;
                }
            }
        }
        return localeDict;
    }
    
    // True when the dictionary has no current catalog path
    private static boolean isDictionaryEmpty(Dictionary dictionary) {
        // A null dictionary gives false, so callers treat it as having a path and choose the
        // nested variants.
        if (dictionary != null) {
            LinkedList<Integer> path = dictionary.getCurrentPath();
            if (path == null || path.size() <= 0) { return true; }
        }
        return false;
    }

    /**
     * True only for a WordsActivity whose holder is set and whose current dictionary has no path;
     * any other context gives false.
     */
    private static boolean isEmptyWordsScreen(Context context) {
        if (context instanceof WordsActivity) {
            WordsActivity wa = (WordsActivity)context;
            if (wa.dictionaryHolder != null) { return isDictionaryEmpty(wa.dictionaryHolder.currentDictionary()); }
        }
        return false;
    }
    
    @Override
    public final List<SearchMode> getSearchModes() {
        List<SearchMode> searchModes = new ArrayList<SearchMode>(1);
        searchModes.add(SearchMode.HEADWORD);
        return searchModes;
    }

    @Override
    public final boolean showsPictures() { return false; }

    @Override
    public final boolean highlightResults() { return false; }

    @Override
    public final boolean showsDivider() { return false; }

    @Override
    public final boolean showsSubtitle() { return false; }

    @Override
    public final boolean showsCategories() { return false; }

    @Override
    public final boolean allowsFilters() { return false; }

    @Override
    public final boolean isDownloadOnly() { return false; }

    @Override
    public final int iconIdFor(Resources resources, String ico_lang_from, String ico_lang_to) { return R.drawable.icon; }

    /**
     * Search results and items without list items get a press highlight; items with list items
     * keep the inherited background.
     */
    @Override
    public final Drawable itemBackground(WordItem item, Context context, Dictionary dictionary, int position) {
        if (item.isFromRegularSearch() || !item.hasListItems()) {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[] { android.R.attr.state_pressed },
                    new ColorDrawable(Color.rgb(0xFF, 0xBB, 0x66)));
            // The wildcard state goes last because StateListDrawable uses the first matching
            // state; a wildcard placed first would mask the pressed color.
            bg.addState(StateSet.WILD_CARD, new ColorDrawable(0));
            return bg;
        } else {
            return super.itemBackground(item, context, dictionary, position);
        }
    }

    @Override
    public final WordsFragment createWordsFragment(Dictionary dictionary) {
        // No path means the top level, shown by the first fragment; any path selects the second.
        return isDictionaryEmpty(dictionary) ?
                new FirstWordsFragmentPONSPictureDictionary() : new SecondWordsFragmentPONSPictureDictionary();
    }

    @Override
    public final int getWordsLayout(Dictionary dictionary) {
        return isDictionaryEmpty(dictionary) ?
                R.layout.words_activity : super.getWordsLayout(dictionary);
    }

    @Override
    public final ActivityLaunchMode getNavigationMode(AnalyticsEvent event, Activity activity, boolean fromSuggestion, Class activityClass) {
        if (WordsActivity.class.isAssignableFrom(activityClass)) {
            // For words screens, a suggestion picked on the top-level screen replaces that
            // activity. Every other case stacks the new screen as a child.
            return fromSuggestion ?
                    (isEmptyWordsScreen(activity) ?
                            ActivityLaunchMode.REPLACE_CURRENT_ACTIVITY :
                            ActivityLaunchMode.AS_CHILD_ACTIVITY) : ActivityLaunchMode.AS_CHILD_ACTIVITY;
        } else {
            return super.getNavigationMode(event, activity, fromSuggestion, activityClass);
        }
    }

    // Indexes into styleCache
    private static final int STYLE_SEARCH = 0;
    private static final int STYLE_RECENT = 1;
    private static final int STYLE_SEARCH_BIG = 2;
    private static final int STYLE_SEARCH_PORTRAIT = 3;

    @Override
    public final ItemMetrics getPictureMetrics(Context context, WordItem item) {
        // Regular search items use STYLE_RECENT, items with list items STYLE_SEARCH_BIG, and the
        // rest STYLE_SEARCH. Big items spanning more than one cell switch to
        // STYLE_SEARCH_PORTRAIT.
        int style = 0;
        if (!item.isFromRegularSearch()) {
            style = item.hasListItems() ? STYLE_SEARCH_BIG : STYLE_SEARCH;
        } else {
            style = STYLE_RECENT;
        }
        if (style == STYLE_SEARCH_BIG && pairFor(item).first > 1) { style = STYLE_SEARCH_PORTRAIT; }

        // Each style is computed once; later calls return the cached object even if the display
        // changes.
        if (styleCache[style] == null) {
            styleCache[style] = new ItemMetrics();
            styleCache[style].scale = 1.0f;
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            int maxWidth = d.widthPixels;
            int maxHeight = d.heightPixels;
            
            // On tablets the grid styles use a third of the screen size
            if (style >= STYLE_SEARCH_BIG && ScreenLayoutUtils.isTablet()) {
                maxWidth = maxWidth / 3 + 1;
                maxHeight = maxHeight / 3 + 1;
            }
            
            // Three rows, one per device class, each holding a width divisor and a height divisor.
            // The helpers must leave nonzero values in the row used, or the divisions below throw
            // ArithmeticException.
            int[][] style_cols = new int[3][2];
            if (style < STYLE_SEARCH_BIG) {
                // The flag is true only for STYLE_RECENT.
                FirstWordsFragmentPONSPictureDictionary.applyStateColors(style > STYLE_SEARCH, style_cols);
            } else {
                SecondWordsFragmentPONSPictureDictionary.applyGridColors(style_cols);
            }
            
            // Row index: 0 for phones, 1 for tablets, 2 for high-resolution tablets.
            int nColumns = ScreenLayoutUtils.isTablet() ?
                    (ScreenLayoutUtils.isTabletHiRes() ? 2 : 1) : 0;
            
            int width = maxWidth / style_cols[nColumns][0] + 1;
            int height = maxHeight / style_cols[nColumns][1] + 1;
            // Both cell sizes round up by one and the larger is kept. For example, a 1080 by 1920
            // screen with divisors 3 and 5 gives 361 and 385, so 385.
            int minWidth = Math.max(width, height);
            
            // Continuing the example, STYLE_RECENT halves it to 193, and STYLE_SEARCH_PORTRAIT
            // takes 385 * 2 + 77 + 1 = 848.
            if (style == STYLE_RECENT) {
                minWidth = minWidth / 2 + 1;
            } else if (style == STYLE_SEARCH_PORTRAIT) {
                minWidth = minWidth * 2 + minWidth / 5 + 1;
            }
            styleCache[style].count = minWidth;
        }
        return styleCache[style];
    }

    @Override
    public final Pair<Integer, Integer> pairFor(WordItem item) {
        Pair<Integer, Integer> pair = defaultSpan;

        // Only items with list items that did not come from a regular search can span; their part
        // 5 is read as an integer.
        if (!item.isFromRegularSearch() && item.hasListItems()) {
            try {
                int height = Integer.parseInt(item.getPart(5));
                // Values above 400 widen the span: "401" gives two by two and "400" stays one by
                // one. A missing or non-numeric part throws NumberFormatException, which is caught
                // and keeps the default.
                if (height > 400) { pair = wideSpan; }
            } catch (NumberFormatException nfe) {
            }
        }

        return pair;
    }

    public final boolean isFavorite(WordItem item) { return true; }

    @Override
    public final Boolean isStarred() { return Boolean.valueOf(true); }

    @Override
    public final boolean isDictionaryOpen(Activity activity, Dictionary2 dictionary) {
        // Both arguments are ignored; the answer depends only on whether the active dictionary is
        // available.
        return ProductLauncher.isAvailable(activeDictionary());
    }

    /**
     * Returns cachedValue only for the item remembered after setCachedValue. For example, after
     * setCachedValue(3), calls with a, a, b return 3, 3, 0. A cleared reference or an unset value
     * gives 0.
     */
    @Override
    public final int indentLevel(WordItem item) {
        boolean newItem = true;
        // A null reference means setCachedValue just ran, so this call's item becomes the
        // remembered one.
        if (lastItemRef == null) {
            this.lastItemRef = new WeakReference<WordItem>(item);
        } else {
            newItem = item == lastItemRef.get();
        }
        return newItem && cachedValue != null ? cachedValue.intValue() : 0;
    }

    public final void setCachedValue(Integer value) {
        this.cachedValue = value;
        // Nulling the reference makes the next indentLevel call record its item; passing null
        // makes every call return 0.
        this.lastItemRef = null;
    }

    @Override
    public final boolean isUpdatePending() {
        // Pending means at least one catalog product is downloaded while the active dictionary is
        // neither downloaded nor shipped in assets.
        final Dictionary2 product = activeDictionary();
        DictionaryStatus status = DownloadManager.getInstance().getDownloadState(product, DictionaryType.DICT);
        boolean isDownloaded = status == DictionaryStatus.DOWNLOADED ||
                status == DictionaryStatus.ASSETS;
        return DictionaryCatalog.hasDownloadedProducts() && !isDownloaded;
    }

    // Hide the history and favorites menu items
    @Override
    public final void createOptionsMenu(Activity activity, Menu menu, EngineController engine, WordListNavigator navigator) {
        // The base menu is built first so the items exist before they are looked up.
        super.createOptionsMenu(activity, menu, engine, navigator);
        List<MenuItem> menuItems = new ArrayList<MenuItem>(2);
        menuItems.add(menu.findItem(R.id.history));
        menuItems.add(menu.findItem(R.id.favorites));
        for (MenuItem item : menuItems) {
            // findItem returns null for an id this menu lacks, so such entries are skipped.
            if (item != null) { item.setVisible(false); }
        }
    }

    @Override
    public final void applyFavoritesColumns(Activity activity, ListController controller) {
        if (activity instanceof FavoritesActivity && controller != null) {
            // The grid table is filled once, but the column count is worked out again on each call
            // because it depends on the activity.
            if (columnLayout == null) {
                int columns[][] = new int[3][2];
                SecondWordsFragmentPONSPictureDictionary.applyGridColors(columns);
                columnLayout = columns;            
            }
            
            int cols = WordsFragmentPONSPictureDictionary.getColumnCount(activity, columnLayout);
            // The controller's view must be a ReorderGridLayout; any other view type throws
            // ClassCastException.
            ReorderGridLayout grid = (ReorderGridLayout)controller.getView();
            grid.setColumnCount(cols);
        }
    }
    
    @Override
    public final CharSequence buildItemTitle(WordItem item, Context context) {
        boolean fromSearch = item.isFromRegularSearch();
        // Items with list items outside regular search get an empty title. Search results keep the
        // word as it is, and the rest are uppercased in the default locale.
        return item.hasListItems() && !fromSearch ?
            "" : fromSearch ? item.getWord() : item.getWord().toUpperCase();
    }
    
    @Override
    public final CharSequence getSubtitleText(WordItem item, Context context) {
        // Empty for items with list items or when the item's end offset equals the localization
        // code; otherwise part 7 in uppercase.
        return item.hasListItems() || item.getEndOffset() == SettingsStore.getLocalizationCode() ?
                "" : item.getPart(7).toUpperCase();
    }

    @Override
    public final String getListTitle(Dictionary dictionary, Context context) {
        String label = "";
        // Joins the words of the items on the current path, so a two-step path reads like "Animals
        // / Birds". The top level yields an empty string.
        if (!isDictionaryEmpty(dictionary)) {
            LinkedList<Integer> path = dictionary.getCurrentPath();
            for (WordItem item : (ArrayList<WordItem>) dictionary.fillItemsByIds(dictionary.getCurrentListIndex(), path)) {
                if (label.length() != 0) { label += " / "; }
                label += item.getWord();
            }
        }
        return label;
    }

    @Override
    public final String getSubtitle(Dictionary dictionary, Context context) {
        String subtitle = "";
        // Empty at the top level and when no locale dictionary matches; otherwise that product's
        // names joined with spaces.
        if (!isDictionaryEmpty(dictionary)) {
        	Dictionary2 localeDict = findLocaleDictionary();
            if (localeDict != null) { subtitle = localeDict.getNamesJoined(" "); }
        }
        return subtitle;
    }

    @Override
    public final void bindRow(ClickEvent event, WordItem wordItem, HistoryAdapter adapter) {
        super.bindRow(event, wordItem, adapter);
        // Runs after the base binding so the main text it set ends up hidden.
        event.textView.setVisibility(View.GONE);
    }

    @Override
    public final void bindItem(ClickEvent event, WordItem wordItem, ResultCallback rcb, Dictionary dictionary) {
        super.bindItem(event, wordItem, rcb, dictionary);
        if (!wordItem.hasListItems()) {
            // The text view must sit at least two levels deep; the tint is applied only when its
            // grandparent is a View.
            final ViewParent bgParent = event.textView.getParent().getParent();
            final String pastelColor = wordItem.getPart(5);
            if (!TextUtils.isEmpty(pastelColor)) {
                // Part 5 is read as a hex color. Six digits get an 80 alpha prefix for about half
                // opacity, so "FFCC00" becomes "#80FFCC00"; other lengths pass unchanged. A
                // malformed value makes Color.parseColor throw IllegalArgumentException.
                String alphaColor = pastelColor.length() == 6 ? "80" + pastelColor : pastelColor;
                if (bgParent instanceof View) {
                    ((View)bgParent).setBackgroundColor(Color.parseColor("#" + alphaColor));
                }
            }
            
            final int headwordSize, subtitleSize;
            // Headword and subtitle sizes in sp by device class: high-resolution tablet 15 and 14,
            // tablet 12 and 10, phone 11 and 8.
            if (ScreenLayoutUtils.isTabletHiRes()) {
                headwordSize = 15; subtitleSize = 14;
            } else if (ScreenLayoutUtils.isTablet()) {
                headwordSize = 12; subtitleSize = 10;
            } else {
                headwordSize = 11; subtitleSize = 8;
            }
            event.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, headwordSize);
            event.textView.setTypeface(null, Typeface.BOLD);
            event.text1View.setTextSize(TypedValue.COMPLEX_UNIT_SP,  subtitleSize);
            event.text1View.setTypeface(null, Typeface.ITALIC);
            
            // Remove padding on phones
            if (!ScreenLayoutUtils.isTablet()) {
                event.textView.setPadding(0, 0, 0, 0);
                event.text1View.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public final int defaultHeight(Context context) {
        return isEmptyWordsScreen(context) ? LayoutMode.EMPTY_SCREEN : LayoutMode.DEFAULT;
    }

    @Override
    public final void applyDictionary(Context appContext, Dictionary dictionary) {
        // With a dictionary, the method picks its active word list; without one it prepares the
        // product and localization settings.
        if (dictionary != null) {
            final int localeId = Language.Russian.id;
            final int listCount = dictionary.getListCount();
            // Takes the first dictionary, catalog or in-app list whose source language, after
            // AppUtils.reverseBytes, equals the Russian id. With no match the stored index is left
            // unchanged.
            for (int i = 0; i < listCount; i++) {
                final WordList wordList = dictionary.getWordList(i);
                final JNIEngine.eWordListType wlType = wordList.getType();
                final boolean isDictionary =
                        wlType == JNIEngine.eWordListType.DICTIONARY ||
                                wlType == JNIEngine.eWordListType.CATALOG ||
                                wlType == JNIEngine.eWordListType.IN_APP;
                final boolean isRussian = localeId == AppUtils.reverseBytes(wordList.getSourceLanguage());
                if (isDictionary && isRussian) {
                    SettingsStore.setActiveListIndex(i);
                    break;
                }
            }
        } else {
            // Sets the active dictionary with a demo license only when no product is current yet.
            if (LaunchApplication.getCurrentProduct() == null) {
                LaunchApplication.getInstance().setActiveProduct(activeDictionary(), LicenseType.DEMO, null);
            }

            // Settings must load before findLocaleDictionary, which reads the saved localization
            // code.
            SettingsStore.loadSettings(appContext);
            Dictionary2 localeDict = findLocaleDictionary();
            // When a locale dictionary already matches, the saved code is kept.
            if (localeDict != null) { return; }
            
            final ArrayList<Dictionary2> dictionaries = DictionaryCatalog.getInstance().getProducts();
            // Same filter as findLocaleDictionary but without the id check, so the first eligible
            // product's language is saved and the next findLocaleDictionary call returns that
            // product.
            for (Dictionary2 info : dictionaries) {
                if (info == BrandConfig.getInstance().activeDictionary()) { continue; }
                Language lang = Language.fromCode(info.langTo);
                if (lang != Language.English || TextUtils.equals(info.langTo, "en")) {
                    SettingsStore.setLocalizationCode(lang.id);
                    SettingsStore.saveState(appContext);
                    break;
                }
            }
        }
    }

    public final boolean isLocaleDictionaryReady(Dictionary2 product) {
        // True only for the active dictionary, and only when a locale dictionary exists and has a
        // known type.
        if (product == activeDictionary()) {
            Dictionary2 localeDict = findLocaleDictionary();
            return localeDict != null ? localeDict.isKnownType() : false;
        }
        return false;
    }

    @Override
    public final AnalyticsEvent getAnalyticsEvent() { return null; }

    @Override
    public final InfoSection providerPart() { return InfoSection.CATALOGS; }

    @Override
    public final EnumSet<FragmentType> hiddenFeatures() { 
        // With nothing downloaded, nothing is hidden. Otherwise the settings fragment is hidden
        // only when the active dictionary's status is DOWNLOADED, not ASSETS.
        return DictionaryCatalog.getDownloadedProducts().size() <= 0 ? emptyFragments :
                DownloadManager.getInstance().getDownloadState(
                        activeDictionary(), DictionaryType.DICT) == DictionaryStatus.DOWNLOADED ?
                                settingsFragments : emptyFragments;
    }

    @Override
    public final void addSearchBar(ActionBarActivity activity) {
        if (isEmptyWordsScreen(activity) && activity instanceof WordsActivity) {
            final ActionBar bar = activity.getSupportActionBar();
            bar.setDisplayShowCustomEnabled(true);
            // 18dp in pixels sets the margins: top and bottom get a seventh, the right a quarter.
            // At density 2 that is 36 px, so 5 px and 9 px after truncation.
            final float topPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    18f, activity.getResources().getDisplayMetrics());
            final LinearLayout container = new LinearLayout(activity);
            final View barView = activity.getLayoutInflater().inflate(R.layout.search_bar, container, false);
            // Zero width with weight 1 lets the bar fill the container's width.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(0, (int)(topPadding / 7f), (int)(topPadding / 4f), (int)(topPadding / 7f));
            container.addView(barView, params);
            final ActionBar.LayoutParams bar_params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bar.setCustomView(container, bar_params);
        }
    }

    @Override
    public final boolean isOfflineAllowed() {
        return false;
    }

    @Override
    public final JNIEngine.eWordListType wordListType() {
        return JNIEngine.eWordListType.CATALOG;
    }

    @Override
    public final Collection getInputSources(ActionBarActivity activity,
            EngineController engine, Refreshable refreshable) {
        ArrayList<VoiceInput> extraItems = new ArrayList<VoiceInput>(1);
        extraItems.add(new VoiceInput(activity, engine));
        return extraItems;
    }

    @Override
    public final DrawerController createDrawerController(final MainNavDrawerActivity activity,
            final View nav_view) {
        return new SettingsDrawerMenu(activity, nav_view);
    }

    @Override
    public final boolean showsWordList() { return true; }

    @Override
    protected final boolean showsWordCount() { return false; }

    /**
     * Largest catalog product, picked lazily by activeDictionary and then kept.
     */
    Dictionary2 defaultDictionary = null;
    @Override
    public final Dictionary2 activeDictionary() {
        // While no product has a positive size, the field stays null and the scan repeats on every
        // call.
        if (defaultDictionary == null) {
            long max_size = 0;
            for (Dictionary2 info : (ArrayList<Dictionary2>) DictionaryCatalog.getInstance().getProducts()) {
                long size = DictionaryType.DICT.getSize(info);
                // The strict comparison keeps the first of several products with the same largest
                // size.
                if (size > max_size) {
                    defaultDictionary = info;
                    max_size = size;
                }
            }
        }
        return defaultDictionary;
    }

    @Override
    protected final void updateThumbnail(ClickEvent event, final WordItem wordItem, final Dictionary dictionary) {
        // Created on the first call, on the calling thread's Looper, so posted loads run on that
        // thread.
        if (handler == null) { handler = new Handler(); }
        
        // Throw away pending tasks for this view and for collected views
        Iterator<PendingImageTask> it = pendingTasks.iterator();
        while (it.hasNext()) {
            PendingImageTask task = it.next();
            ClickEvent task_event = task.viewRef.get();
            // A view bound again must not receive an older item's picture, and tasks whose view
            // was collected have nothing to draw.
            if (task_event == event || task_event == null) {
                handler.removeCallbacks(task.runnable);
                it.remove();
            }
        }

        // Plain items load at once, the others are posted to the handler
        final PendingImageTask task = new PendingImageTask();
        task.viewRef = new WeakReference<ClickEvent>(event);
        task.runnable = new ImageLoadTask(this, task, wordItem, dictionary);
        // Items outside regular search without list items load synchronously.
        if (!wordItem.isFromRegularSearch() && !wordItem.hasListItems()) {
            task.runnable.run();
        } else {
            // The task is listed and marked scheduled before posting, so ImageLoadTask removes it.
            // A zero delay still runs it only after the current message, once binding returns.
            task.scheduled = pendingTasks.add(task);
            handler.postDelayed(task.runnable, 0);
        }
    }
    
}
