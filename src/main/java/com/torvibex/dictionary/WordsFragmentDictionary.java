/*
 * Runs a dictionary's word-list screen: it wires the search field, the search-type chooser and the
 * input methods to the layout mode that BrandConfig reports, and turns each query into a headword,
 * full-text, wildcard, similar or anagram search. showText is the hub: it stores the query in
 * SettingsStore, then filters the headword list through searchWord and a reused
 * PendingCallRunnable, posts a SearchRunnable through startSearch, or runs full-text search over
 * the full-search lists and shows one tab per list with hits. A chosen result goes through
 * displayItem and prepareItemForSearch, then opens in the translation pane on tablets or in a
 * separate activity on phones. searchMode is shared state read by showText, displayItem,
 * prepareItemForSearch and showResultState, and it is reloaded from SettingsStore by
 * updateSearchMode. Views are bound in onCreateView for the inline layout or in onActivityCreated
 * otherwise, and setupListeners needs them bound before it wires anything.
 */
package com.torvibex.dictionary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.PenReaderInApp.PenReaderView;
import com.torvibex.ActionBarActivity;
import com.shake.detector.ShakeCallback;
import com.shake.detector.ShakeListener;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.LayoutMode;
import com.evrivo.core.AppUtils;
import com.evrivo.core.SearchRequest;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.DictionaryState;
import com.evrivo.core.ItemStyle;
import com.evrivo.core.EngineController;
import com.evrivo.core.LookupResult;
import com.evrivo.core.SearchKind;
import com.evrivo.core.SearchType;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListener;
import com.evrivo.core.adapter.IndexedWordAdapter;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ItemInfo;
import com.evrivo.core.adapter.ItemListAdapter;
import com.evrivo.core.adapter.LookupListAdapter;
import com.evrivo.core.adapter.WordAdapter;
import com.evrivo.morphology.MorphologyForm;
import com.evrivo.search.SearchMode;
import com.evrivo.search.input.BufferInput;
import com.evrivo.search.input.InputSource;
import com.evrivo.search.input.LanguageListener;
import com.evrivo.search.input.PenReaderInput;
import com.evrivo.search.input.VoiceInput;
import com.evrivo.translation.LinkType;
import com.evrivo.translation.ListLinkState;
import com.evrivo.translation.TranslationFragment;
import com.evrivo.widget.TabButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import tr.com.velriza.dictionaries.BillingManager;
import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.EditTextUtils;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.Price;
import tr.com.velriza.dictionaries.PriceComparison;
import tr.com.velriza.dictionaries.ProductProperty;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.SettingsFragment;
import tr.com.velriza.dictionaries.TextKey;
import tr.com.velriza.dictionaries.TextResources;
import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.TypefaceUtils;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogBuilder;

/**
 * Builds on WordsFragment, whose handler, wordList and wordsActivity fields are used throughout;
 * the current Dictionary always comes from wordsActivity.dictionaryHolder through getDictionary.
 */
public class WordsFragmentDictionary extends WordsFragment implements ShakeCallback, Refreshable,
        WordListener, LanguageListener {

    /**
     * Popup whose windows onPause closes with dismissAll when it is set.
     */
    TramPopupWindow resultsAdapter;
    /**
     * Null until updateSearchMode first reads the stored type; setSearchMode changes it and also
     * writes it back to SettingsStore.
     */
    protected SearchMode searchMode;
    /**
     * One ItemInfo per full-text tab, in the same order as tabButtons, so tabItems.get(currentTab)
     * is the list behind the active tab.
     */
    private List tabItems;
    /**
     * Null whenever the tabs are hidden; scrollToTab checks this before touching the strip.
     */
    TabButton[] tabButtons;
    private TextView[] tabSeparators;
    /**
     * Index of the active tab, set by selectTab and used by scrollToTab and by displayItem to read
     * the active tab's tags.
     */
    int currentTab;

    HorizontalScrollView tabScroll;
    private View emptyView;

    private SensorManager sensorManager = null;
    private ShakeListener shakeListener = null;

    public EditText searchInput;
    protected ImageButton searchButton;
    protected ImageButton clearButton;
    protected View progressView;
    protected View searchTypeTabs;
    protected View methodContainer;

    /**
     * Posted by requestInputFocus and removed in onPause so it cannot fire on a paused screen.
     */
    private final Runnable focusRunnable = new FocusRequestRunnable(this);
    /**
     * Set after a voice result so the next requestInputFocus skips its delayed focus request once,
     * then cleared.
     */
    private boolean voiceResultPending = false;
    protected TextWatcher inputWatcher;
    /**
     * One runnable reused for every headword query: searchWord removes any posted copy and
     * overwrites its text, count and flag, so only the latest query runs.
     */
    private final PendingCallRunnable delayedSearch = new PendingCallRunnable(this, new SearchQueryListener(this));
    /**
     * True while the list shows spelling suggestions; a headword search then clears the custom
     * lists first, and a full-text pick copies the suggestion into the field instead of opening
     * it.
     */
    protected boolean didMeanShown;

    /**
     * Static, so it spans fragment instances; while true the first delayed focus waits 1000 ms
     * instead of 500 ms, and requestInputFocus clears it after that first use.
     */
    private static boolean firstFocusPending = AppUtils.isLgP920Device();

    private PenReaderView penReaderView;
    View searchTypeView;

    View rootView;
    /**
     * Query of the last full-text or wildcard run, used later by displayItem to collect highlight
     * tags for the opened item.
     */
    private String lastQuery;

    /**
     * wordOfDayStarted means the word of the day has been shown once; wordOfDayShown means the
     * user has moved past it, and onResume shows it again only while started but not shown.
     */
    private boolean wordOfDayStarted;
    boolean wordOfDayShown;
    private WordOfDayTask wordOfDayTask;
    private WebView wordOfDayWebView;

    /**
     * Modes of the input sources that report themselves available, in source order; rebuilt on
     * every setupMethodPicker or setupDrawerSearch call.
     */
    protected LinkedList availableMethods;
    ImageButton methodButton;
    /**
     * Last SearchRunnable posted by startSearch; cancelSearch only marks it inactive, while
     * cancelPendingLoad removes it from the handler and drops it.
     */
    protected SearchRunnable pendingSearch;
    SearchRequest pendingLoad;

    /**
     * On tablets the word of the day opens in the translation pane; on phones the word list is
     * hidden and the word is rendered into a JavaScript-enabled WebView by a
     * WordsTranslationLoader, after which a fresh WordOfDayTask starts.
     */
    private void showWordOfDay() {
        WordItem item = com.torvibex.dictionary.TranslationFragment.getWordOfTheDay();
        Dictionary dict = LaunchApplication.getInstance().getEngineController().getCurrentDictionary();

        if (ScreenLayoutUtils.isTablet()) {
            // The item is rebuilt from its source id in the current dictionary rather than opened
            // as it came.
            openWordItem(dict.buildItemWithOptions(null, item.getSourceId(), false, true));
        } else {
            rootView.findViewById(R.id.list_of_words).setVisibility(View.GONE);
            rootView.findViewById(R.id.word_day_lay).setVisibility(View.VISIBLE);
            wordOfDayWebView = (WebView) rootView.findViewById(R.id.wordofday_webview);
            @SuppressLint("SetJavaScriptEnabled") WebSettings webSettings = wordOfDayWebView.getSettings();
            // JavaScript is switched on before setupWebView so the page the loader renders can run
            // its scripts.
            webSettings.setJavaScriptEnabled(true);

            TranslationFragment loader = new WordsTranslationLoader(this, wordsActivity,
                    LaunchApplication.getInstance().getEngineController(), wordOfDayWebView);

            loader.setupWebView();
            loader.setCurrentWord(item);

            wordOfDayTask = new WordOfDayTask(this);
            wordOfDayTask.execute(new Void[0]);
        }
    }

    /**
     * Used for the ACTION_BAR and DRAWER layouts. The search types from getSearchMethods form the
     * choice list, and in DRAWER layout the available input methods are appended to it so one
     * drawer offers both; with fewer than two entries the search button does nothing. In
     * ACTION_BAR layout the separate method button is set up afterwards, and updateSearchMode ends
     * the call.
     */
    private void setupDrawerSearch() {
        int layoutMode = BrandConfig.getInstance().getSearchLayout(wordsActivity);
        Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
        LinkedList withMethods = getSearchMethods(dictionary);

        // Registering first keeps this fragment as the VoiceInput listener that onLanguagesLoaded
        // serves; onDestroy removes it only if it is still this fragment.
        VoiceInput.setListener(this);
        Collection sources = BrandConfig.getInstance().getInputSources(wordsActivity, wordsActivity.dictionaryEngine, this);
        availableMethods = WordsFragmentDictionary.collectAvailableMethods(sources);

        if (layoutMode == LayoutMode.DRAWER) {
            withMethods.addAll(availableMethods);
        }

        DrawerLayout drawer = wordsActivity.getDrawerLayout(1);
        View content = wordsActivity.getDrawerContent(1);

        searchTypeTabs.setVisibility(View.GONE);

        // Nothing to choose between: the button is made inert and the drawer is locked closed, or
        // the search-type view is hidden in ACTION_BAR layout.
        if (withMethods.size() < 2) {
            searchButton.setClickable(false);
            searchButton.setFocusable(false);
            if (layoutMode == LayoutMode.DRAWER && drawer != null) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else if (layoutMode == LayoutMode.ACTION_BAR) {
                searchTypeView.setVisibility(View.GONE);
            }
        } else {
            if (layoutMode == LayoutMode.DRAWER && drawer != null && content != null) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                // The drawer listener gets the combined list, the product and the sources so it
                // can build its own chooser when the drawer opens.
                drawer.setDrawerListener(
                        new DrawerStateListener(this, drawer, content, withMethods, dictionary, sources));
                searchButton.setOnClickListener(new DrawerToggleClickListener(this, drawer, content));
            } else if (layoutMode == LayoutMode.ACTION_BAR) {
                searchButton.setOnClickListener(new SearchFilterClickListener(this, withMethods, dictionary, sources));
            }
        }
        if (layoutMode == LayoutMode.ACTION_BAR) {
            Activity activity = getActivity();
            View container = activity.findViewById(R.id.methodc);
            if (availableMethods.isEmpty()) {
                container.setVisibility(View.GONE);
            } else {
                // Here any single available method counts: its own icon is shown and the methodt
                // label is hidden; with several methods, voice's icon takes precedence over the
                // pen reader's.
                boolean singleMethod = availableMethods.size() == 1;
                activity.findViewById(R.id.methodt).setVisibility(singleMethod ? View.GONE : View.VISIBLE);
                if (singleMethod) {
                    methodButton.setImageResource(((SearchMode) availableMethods.get(0)).iconRes);
                } else if (availableMethods.contains(SearchMode.VOICE)) {
                    methodButton.setImageResource(SearchMode.VOICE.iconRes);
                } else if (availableMethods.contains(SearchMode.PENREADER)) {
                    methodButton.setImageResource(SearchMode.PENREADER.iconRes);
                }
                methodButton.setOnClickListener(new SearchModeFilterClickListener(this, singleMethod, sources, dictionary));
            }
        }
        updateSearchMode(dictionary);
    }

    /**
     * Keeps the order of the given sources and may return an empty list when no source is
     * available.
     */
    private static LinkedList collectAvailableMethods(Collection sources) {
        LinkedList available = new LinkedList();
        for (InputSource inputSource : (Collection<InputSource>) sources) {
            if (inputSource.isAvailable()) {
                available.add(inputSource.getMode());
            }
        }
        return available;
    }

    /**
     * Inline-layout counterpart of the method part of setupDrawerSearch: no available method hides
     * both method views; otherwise the button gets the voice or pen-reader icon and opens a
     * SearchModeClickListener, and the container is hidden while searchMode is CONTENTS.
     */
    private void setupMethodPicker() {
        VoiceInput.setListener(this);
        Collection sources = BrandConfig.getInstance().getInputSources(wordsActivity, wordsActivity.dictionaryEngine, this);
        availableMethods = collectAvailableMethods(sources);
        View container = getView().findViewById(R.id.methodc);
        if (availableMethods.isEmpty()) {
            methodContainer.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        } else {
            // Unlike setupDrawerSearch, singleMethod is true only when voice is the one available
            // method; available = [PENREADER] gives false, so the methodt label stays visible.
            boolean singleMethod = availableMethods.size() == 1 && availableMethods.contains(SearchMode.VOICE);
            methodContainer.findViewById(R.id.methodt).setVisibility(singleMethod ? View.GONE : View.VISIBLE);

            if (availableMethods.contains(SearchMode.VOICE)) {
                methodButton.setImageResource(SearchMode.VOICE.iconRes);
            } else if (availableMethods.contains(SearchMode.PENREADER)) {
                methodButton.setImageResource(SearchMode.PENREADER.iconRes);
            }
            methodButton.setOnClickListener(new SearchModeClickListener(this, singleMethod, sources));
            methodContainer.setVisibility(searchMode != SearchMode.CONTENTS ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * The first call shows the word of the day; each later call returns to the normal screen: on
     * phones the list replaces the word-of-day layout, on tablets a DictionaryReloadTask runs
     * after 1000 ms and the current page's word-of-day header is hidden.
     */
    public final void showWordOfDayOnce() {
        if (BrandConfig.getInstance().hasWordOfDay()) {
            if (!wordOfDayStarted) {
                showWordOfDay();
                wordOfDayStarted = true;
            } else {
                if (!ScreenLayoutUtils.isTablet()) {
                    rootView.findViewById(R.id.list_of_words).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.word_day_lay).setVisibility(View.GONE);
                }

                if (ScreenLayoutUtils.isTablet()) {
                    new Handler().postDelayed(new DictionaryReloadTask(this), 1000L);
                    // This cast chain relies on the activity being a WordsActivity whose
                    // translationFragment is a TranslationSwipeFragment, which holds on tablets
                    // where this branch runs.
                    TextView headerView = (TextView) ((TranslationSwipeFragment) ((WordsActivity) getActivity()).translationFragment)
                            .pageSwitcher.currentPage().layout.findViewById(R.id.header_word_of_day);
                    headerView.setVisibility(View.GONE);
                }
                wordOfDayShown = true;
            }
        }
    }

    private void hideTabs() {
        tabScroll.setVisibility(View.GONE);
        // Dropping the arrays marks the tab strip as absent for scrollToTab and selectTab.
        tabButtons = null;
        tabSeparators = null;
    }

    /**
     * The popup is anchored to parent, bound to the search field and filled with the TramData
     * built by createModeList.
     */
    private TramPopupWindow createPopup(View parent, LinkedList methods, Dictionary2 dictionary, Collection sources) {
        return new TramPopupWindow(wordsActivity, parent, searchInput, (byte) 0)
                .show(createModeList(methods, dictionary, sources));
    }

    /**
     * Static bridges let the listener classes reach the private popup builder with the anchor each
     * one needs.
     */
    static TramPopupWindow newPopup(WordsFragmentDictionary fragment, View parent, LinkedList methods,
            Dictionary2 dictionary, Collection sources) {
        return fragment.createPopup(parent, methods, dictionary, sources);
    }

    static TramPopupWindow newMethodPopup(WordsFragmentDictionary fragment, LinkedList methods, Collection sources) {
        // Method popups anchor to the method container and pass no product, since input methods
        // have no purchase step.
        return fragment.createPopup(fragment.methodContainer, methods, null, sources);
    }

    static TramPopupWindow newSearchTypePopup(WordsFragmentDictionary fragment, LinkedList methods,
            Dictionary2 dictionary) {
        // Search-type popups anchor to the search-type view's parent and pass no input sources.
        return fragment.createPopup((View) fragment.searchTypeView.getParent(), methods, dictionary,
                new ArrayList(0));
    }

    /**
     * The selected entry is the one equal to searchMode, or null when the current mode is not in
     * the list; the callback gets the product and the sources for the choice.
     */
    private TramData createModeList(List methods, Dictionary2 dictionary, Collection sources) {
        SearchMode selected = null;
        for (SearchMode method : (List<SearchMode>) methods) {
            selected = method == searchMode ? method : selected;
        }
        return new TramData(selected, (SearchMode[]) methods.toArray(new SearchMode[methods.size()]),
                new WordsFragmentDictionaryCallback(this, dictionary, sources));
    }

    /**
     * Resolves the item through BrandConfig.resolveWord against the engine's descriptor;
     * displayItem treats a null result as an unresolved item.
     */
    private WordItem resolveWordItem(WordItem item, int translationType) {
        BrandConfig brand = BrandConfig.getInstance();
        DictionaryDescriptor catalog = wordsActivity.dictionaryEngine.getEngine();
        EngineController engine = wordsActivity.dictionaryEngine;
        return brand.resolveWord(catalog, item, translationType);
    }

    /** The type of the item's list, as the int BrandConfig.resolveWord takes (its ordinal). */
    private int listType(WordItem item) {
        return wordsActivity.dictionaryEngine.getEngine().getDefaultDictionary()
                .getWordList(item.getListNumber()).getType().ordinal();
    }

    /**
     * Marks view as the active tab, shows its list through a PurchaseWordListAdapter sorted for
     * full-text search, loads the first row, saves state and posts a TabLayoutWaitRunnable.
     */
    private void selectTab(View view) {
        for (TabButton button : tabButtons) {
            button.setActive(false);
        }
        currentTab = 0;
        // Matches by reference, so clicking the third button stops with currentTab at 2.
        while (currentTab < tabButtons.length && view != tabButtons[currentTab]) {
            currentTab++;
        }
        tabButtons[currentTab].setActive(true);
        Dictionary dictionary = getDictionary();
        ItemInfo info = (ItemInfo) tabItems.get(currentTab);
        ItemListAdapter adapter = new PurchaseWordListAdapter(this, wordsActivity, dictionary, info,
                wordsActivity.dictionaryEngine);
        adapter.setSortOrder(SearchKind.FulltextSearch);
        wordList.setAdapter2(adapter);
        loadItem(0, true, true, true);
        SettingsStore.saveState(wordsActivity);
        handler.post(new TabLayoutWaitRunnable(this));
    }

    /**
     * Opens the selected row of a non-empty list: the current dictionary switches to list 0, then
     * the item is rebuilt there from the row's source id.
     */
    static void openSelectedItem(WordsFragmentDictionary fragment) {
        if (fragment.wordList.getCount() != 0) {
            int position = fragment.wordList.getSelectedPosition();
            WordItem item = (WordItem) fragment.wordList.getAdapter().getItem(position);
            Dictionary dictionary = LaunchApplication.getInstance().getEngineController().getCurrentDictionary();
            dictionary.selectList(0);
            if (item != null) {
                fragment.openWordItem(dictionary.buildItemWithOptions(null, item.getSourceId(), false, true));
            }
        }
    }

    static void onTabClicked(WordsFragmentDictionary fragment, View view) {
        fragment.selectTab(view);
    }

    /**
     * Handles a choice from a mode popup. Word of the day is dismissed first when the feature
     * exists. FULLTEXT in an in-app build with promised full-text search shows a purchase dialog
     * and keeps the mode; the text modes switch mode and raise the keyboard; input modes activate
     * the first source with that mode, or do nothing when none has it.
     */
    static void onSearchModeSelected(WordsFragmentDictionary fragment, SearchMode mode,
            Dictionary2 dictionary, Collection sources) {
        if (BrandConfig.getInstance().hasWordOfDay()) {
            fragment.showWordOfDayOnce();
        }
        switch (mode) {
            case FULLTEXT:
                // Only the purchase offer runs here; the dialog's DictionaryOpenTask receives the
                // product.
                if (LaunchApplication.isInAppBuild() && ProductProperty.isPromiseFts(dictionary)) {
                    Dialogs.showOptionsDialog(fragment.wordsActivity, null, fragment.getString(R.string.full_search_buy),
                            fragment.getString(R.string.in_app_buy), new DictionaryOpenTask(fragment, dictionary));
                    break;
                }
                fragment.setSearchMode(mode);
                DictionaryUtils.showKeyboard(fragment.searchInput);
                break;
            case HEADWORD:
            case WILDCARD:
            case SIMILAR:
            case ANAGRAM:
                fragment.setSearchMode(mode);
                DictionaryUtils.showKeyboard(fragment.searchInput);
                break;
            case VOICE:
            case PENREADER:
            case BUFFER:
            case GOGGLES: {
                // The first source whose mode matches wins; later duplicates are ignored.
                InputSource selected = null;
                for (InputSource source : (Collection<InputSource>) sources) {
                    if (source.getMode() == mode) {
                        selected = source;
                        break;
                    }
                }
                if (selected == null) {
                    return;
                }
                // voice input closes the pen reader first
                if (mode == SearchMode.VOICE) {
                    for (InputSource source : (Collection<InputSource>) sources) {
                        if (source.getMode() == SearchMode.PENREADER) {
                            ((PenReaderInput) source).stop();
                            break;
                        }
                    }
                }
                selected.activate();
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null button means the active tab. The rectangle is clipped to the strip's width, so a 300
     * px tab in a 250 px strip asks for 0..250 to be shown; nothing happens while tabs are hidden.
     */
    static void scrollToTab(WordsFragmentDictionary fragment, TabButton button) {
        if (fragment.tabButtons != null) {
            if (button == null) {
                button = fragment.tabButtons[fragment.currentTab];
            }
            fragment.tabScroll.requestChildRectangleOnScreen(button,
                    new Rect(0, 0, Math.min(button.getWidth(),
                            fragment.tabScroll.findViewById(R.id.tabh).getWidth()), 0),
                    false);
        }
    }

    /**
     * Adds BrandConfig's extra highlight words to the item's own tag set, only when that set
     * exists and the query matches a token of the word or its tags.
     */
    private void addExtraTranslations(WordItem item, String query) {
        if (item.getTags() != null
                && getDictionary().matchesAnyToken(query, item.getWord(), item.getTags())) {
            item.getTags().addAll(BrandConfig.getInstance().getExtraHighlightWords());
        }
    }

    /**
     * Builds one TabButton per ItemInfo with a separator between neighbours, so n items give n − 1
     * separators; showText calls it only after at least one list matched. The tab whose list name
     * equals SettingsStore's active list is then selected, or the first tab.
     */
    private void showTabs(final List items) {
        tabScroll.setVisibility(View.VISIBLE);
        // The strip's content description carries the tab count, and each tab's description
        // carries its index.
        tabScroll.setContentDescription(String.valueOf(items.size()));
        final LinearLayout tabs = (LinearLayout) tabScroll.findViewById(R.id.tabh);
        tabs.removeAllViews();

        tabSeparators = new TextView[items.size() - 1];
        tabButtons = new TabButton[items.size()];
        for (int i = 0; i < items.size(); ++i) {
            tabButtons[i] = new TabButton(wordsActivity.getApplicationContext());
            final int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width and height wrap content with weight 1, so tabs share any spare width equally.
            final LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(width, width, 1.0f);

            // With no transformation method and, above API 14, all-caps off, list names appear
            // exactly as given.
            tabButtons[i].setTransformationMethod(null);
            tabButtons[i].setText(((ItemInfo) items.get(i)).name);
            if (Build.VERSION.SDK_INT > 14) {
                tabButtons[i].setAllCaps(false);
            }
            tabButtons[i].setContentDescription(String.valueOf(i));
            tabButtons[i].setListName(((ItemInfo) items.get(i)).name);
            tabButtons[i].setOnClickListener(new FullTextTabClickListener(this));
            tabs.addView(tabButtons[i], layoutParams);
            if (i < items.size() - 1) {
                tabSeparators[i] = new TextView(wordsActivity.getApplicationContext());
                tabSeparators[i].setBackgroundColor(getResources().getColor(R.color.fts_tab_sep));
                tabSeparators[i].setGravity(Gravity.CENTER_VERTICAL);
                // Separators are 1 dp wide and 20 dp high in pixels; at density 2.0 that is 2 × 40
                // px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                                .getDisplayMetrics()), (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                tabs.addView(tabSeparators[i], params);
            }
        }
        tabItems = items;
        TabButton selected = null;
        for (TabButton tabButton : tabButtons) {
            // Keeps the last tab whose name matches, so the saved list is reselected after a new
            // search.
            selected = tabButton.getListName().equals(SettingsStore.getActiveListName()) ? tabButton : selected;
        }
        selectTab(selected != null ? selected : tabButtons[0]);
    }

    /**
     * Static bridge to the list switch that onBackKey performs.
     */
    static boolean switchDictionary(WordsFragmentDictionary fragment, int listIndex) {
        return fragment.onBackKey(listIndex);
    }

    /**
     * Input equal to the test string, ignoring case, clears the field and opens the DialogLauncher
     * dialog; the result says whether the text was taken.
     */
    static boolean handleTestMode(WordsFragmentDictionary fragment, String text) {
        boolean handled;
        if (!"*#testmode#".equalsIgnoreCase(text)) {
            handled = false;
        } else {
            fragment.searchInput.setText("");
            new DialogLauncher(fragment.wordsActivity).showDialog();
            handled = true;
        }
        return handled;
    }

    static void applyQueryText(WordsFragmentDictionary fragment, String query) {
        fragment.setQueryText(query);
    }

    static void showNoResults(WordsFragmentDictionary fragment, String query) {
        fragment.showResultState(query);
    }

    /**
     * Always returns true after marking the word of the day as left.
     */
    static boolean markWordOfDayShown(WordsFragmentDictionary fragment) {
        fragment.wordOfDayShown = true;
        return true;
    }

    static void showInputKeyboard(WordsFragmentDictionary fragment) {
        DictionaryUtils.showKeyboard(fragment.searchInput);
    }

    /**
     * Icon precedence: pen reader while its view is visible, then voice, then buffer; with none of
     * these the icon is left as it is.
     */
    static void updateMethodIcon(WordsFragmentDictionary fragment) {
        if (fragment.availableMethods.contains(SearchMode.PENREADER) && fragment.isPenReaderVisible()) {
            fragment.methodButton.setImageResource(SearchMode.PENREADER.iconRes);
        } else if (fragment.availableMethods.contains(SearchMode.VOICE)) {
            fragment.methodButton.setImageResource(SearchMode.VOICE.iconRes);
        } else if (fragment.availableMethods.contains(SearchMode.BUFFER)) {
            fragment.methodButton.setImageResource(SearchMode.BUFFER.iconRes);
        }
    }

    /**
     * Called once input languages are known; rebuilds the method UI, using setupMethodPicker for
     * any layout other than ACTION_BAR and DRAWER.
     */
    @Override
    public final void onLanguagesLoaded() {
        int layoutMode = BrandConfig.getInstance().getSearchLayout(wordsActivity);
        if (layoutMode != LayoutMode.ACTION_BAR && layoutMode != LayoutMode.DRAWER) {
            setupMethodPicker();
        } else {
            setupDrawerSearch();
        }
    }

    protected final com.torvibex.dictionary.TranslationFragment getTranslationFragment() {
        return wordsActivity.translationFragment;
    }

    /**
     * Hook called with the trimmed query before a search runs; empty here.
     */
    protected void onSearchTextChanged(String text) {
    }

    /**
     * In ACTION_BAR and DRAWER layouts the fragment's own search bar is hidden and emptied, and
     * the search views are taken from the activity instead; methodButton is bound only for
     * ACTION_BAR, the only one of those layouts that uses it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int layoutMode = BrandConfig.getInstance().getSearchLayout(wordsActivity);
        if (layoutMode == LayoutMode.ACTION_BAR || layoutMode == LayoutMode.DRAWER) {
            ViewGroup container = ((ViewGroup) getView().findViewById(R.id.search_bar));
            if (container != null) {
                container.setVisibility(View.GONE);
                container.removeAllViews();
            }

            Activity activity = getActivity();
            searchButton = (ImageButton) activity.findViewById(R.id.search_btn);

            if (layoutMode == LayoutMode.ACTION_BAR) {
                methodButton = (ImageButton) activity.findViewById(R.id.method);
            }
            searchInput = (EditText) activity.findViewById(R.id.input_fld);
            clearButton = (ImageButton) activity.findViewById(R.id.clear);
            searchTypeView = activity.findViewById(R.id.search_type);
            searchTypeTabs = activity.findViewById(R.id.searcht);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Shake handling exists only when BrandConfig asks for it; both fields stay null
        // otherwise, and onResume and onPause check for that.
        if (BrandConfig.getInstance().useShake()) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            shakeListener = new ShakeListener(this);
        }
    }

    /**
     * Initialises VoiceInput and starts billing early when BrandConfig wants it and the user has
     * purchases or the regular price is Price.ZERO; a child product's price is first adjusted by
     * its parent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoiceInput.init(LaunchApplication.getInstance());

        Dictionary2 product = LaunchApplication.getCurrentProduct();
        PriceComparison price = DictionaryManager.getPrice(product);

        PriceComparison fullPrice = product.hasParent()
                ? product.getParent().adjustPrice(price) : price;

        // Price.ZERO is compared by reference, so only that exact instance counts as free.
        boolean hasProducts = DictionaryManager.hasPurchases(getActivity())
                || fullPrice.regular == Price.ZERO;

        if (BrandConfig.getInstance().preloadBilling() && hasProducts) {
            BillingManager billing = BillingManager.getInstance();
            if (!billing.isRunning()) {
                billing.start(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only the inline layout binds the search views from the fragment root; the other layouts
        // bind them from the activity in onActivityCreated.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        emptyView = rootView.findViewById(R.id.emptyc);

        tabScroll = (HorizontalScrollView) rootView.findViewById(R.id.tabv);
        int layoutMode = BrandConfig.getInstance().getSearchLayout(wordsActivity);
        if (layoutMode == LayoutMode.INLINE) {
            searchButton = (ImageButton) rootView.findViewById(R.id.search_btn);

            searchInput = (EditText) rootView.findViewById(R.id.input_fld);
            clearButton = (ImageButton) rootView.findViewById(R.id.clear);

            searchTypeView = rootView.findViewById(R.id.search_type);
            searchTypeTabs = rootView.findViewById(R.id.searcht);
            methodContainer = rootView.findViewById(R.id.methodc);
            methodButton = (ImageButton) rootView.findViewById(R.id.method);
        }
        progressView = rootView.findViewById(R.id.progress);
        SettingsStore.loadSettings(getActivity());
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the shared VoiceInput listener only if it still points here, leaving another
        // fragment's registration alone.
        if (VoiceInput.getListener() == this) {
            VoiceInput.setListener((LanguageListener) null);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (shakeListener != null) {
            shakeListener.stop();
        }
        sensorManager = null;
        shakeListener = null;
        super.onDetach();
    }

    /**
     * The direction item switches to the reverse direction and re-runs the current text there;
     * search_mode behaves like a click on the search button.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {

            case R.id.direction: {
                final Dictionary dict = getDictionary();
                if (dict.hasPairedDictionary()) {
                    Editable inputText = searchInput.getText();
                    // The reverse direction is taken first, as DictionaryProvider.reset does; a
                    // negative result means no list of it fits the text's script better.
                    dict.switchCurrentDirection();
                    int dir = AppUtils.findMatchingWordList(dict, dict.getCurrentListIndex(),
                            inputText.toString());
                    if (dir >= 0) {
                        dict.selectList(dir);
                    }
                    // onBackKey returns true only when the list really switched, and only then is
                    // the text searched again in the new list.
                    if (onBackKey(dict.getCurrentListIndex())) {
                        showText(inputText);
                    }
                    selectQueryText();
                }

                handled = true;
                break;
            }
            case R.id.search_mode:
                searchButton.performClick();
                // falls through to the default handling

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onPause() {
        if (shakeListener != null) {
            shakeListener.stop();
        }
        // Pending searches and loads are dropped only when the activity is finishing; a plain
        // pause keeps them.
        if (wordsActivity.isFinishing()) {
            cancelPendingLoad();
        }
        super.onPause();
        // After the superclass pause, any debounced headword query is removed and the posted
        // SearchRunnable is marked inactive.
        cancelSearch();
        if (resultsAdapter != null) {
            resultsAdapter.dismissAll();
        }
        handler.removeCallbacks(focusRunnable);
        DictionaryUtils.hideKeyboard(searchInput);
    }

    @Override
    public void onResume() {
        super.onResume();
        BrandConfig.getInstance();
        // Demo licences preload the demo dictionary's sounds, others the full dictionary's.
        BrandConfig.preloadSounds(LaunchApplication.getCurrentProduct(), LaunchApplication.getLicenseType() == LicenseType.DEMO ?
                DictionaryType.DEMO_DICT : DictionaryType.DICT);
        if (sensorManager != null && shakeListener != null) {
            shakeListener.start(sensorManager);
        }

        // Brings back the word of the day if it was started but not yet left.
        if (BrandConfig.getInstance().hasWordOfDay() && wordOfDayStarted && !wordOfDayShown) {
            showWordOfDay();
        }
    }

    /**
     * Returns false without wiring anything when the superclass fails or the search field was
     * never bound. The order matters: the mode and method UI come before the field's listeners,
     * the pen reader and empty view follow, and the saved search word is restored last, after the
     * text watcher and list adapter are in place.
     */
    @Override
    protected boolean setupListeners() {
        if (!super.setupListeners() || searchInput == null) {
            return false;
        }

        DrawerController drawer = wordsActivity.getDrawerHelper();
        if (drawer != null) {
            drawer.setStateListener(new KeyboardStateListener(this));
            drawer.setScrollListener(new KeyboardHideCallback(this));
        }

        if (BrandConfig.getInstance().getSearchLayout(wordsActivity) == LayoutMode.INLINE) {
            updateAvailable();
            setupMethodPicker();
        } else {
            setupDrawerSearch();
        }

        if (TextResources.hasText(TextKey.WORDS_INPUT)) {
            TextResources.fillTextView(TextKey.WORDS_INPUT, searchInput, new Object[0]);
        } else {
            TypefaceUtils.setTypeface(searchInput, AppUtils.getDefaultTypeface(wordsActivity));
        }

        searchInput.setOnEditorActionListener(new SearchEditorActionListener2(this));
        if (BrandConfig.getInstance().hasWordOfDay()) {
            searchInput.setOnClickListener(new WordOfDayClickListener(this));
        }
        searchInput.addTextChangedListener(this.inputWatcher = new SearchTextWatcher2(this));
        searchInput.setBackgroundDrawable(
                AppUtils.createInteractiveDrawable(wordsActivity, 0, ItemStyle.EDIT)
        );
        if (BrandConfig.getInstance().trackInputFocus()) {
            // A view keeps a single click listener, so this replaces the word-of-day click
            // listener set above when both features are on.
            searchInput.setOnClickListener(new WordOfDayToggleListener(this));
            searchInput.setOnFocusChangeListener(new ActionBarFocusListener(this));
        }
        clearButton.setOnClickListener(new ClearSearchTextListener(this));

        ListView view = wordList.getListView();
        // The pen reader is added only for a supported input language and an existing list view;
        // an UnsatisfiedLinkError from its native part is printed and the screen carries on
        // without it.
        if (PenReaderInput.isLanguageSupported(getDictionary()) && view != null) {
            try {
                penReaderView = new PenReaderWidget(this,
                        wordsActivity, new com.evrivo.core.PenReaderInput(wordsActivity, new DictionaryProvider(this, view)),
                        getDictionary().getCurrentLanguagePair().getFrom().code);
                penReaderView.setExternalEditText(searchInput);
                // reset hides the new widget and clears it, so it starts invisible until refresh
                // shows it.
                reset();
                ((ViewGroup) getView().findViewById(R.id.listc)).addView(penReaderView);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }

        if (TextResources.hasText(TextKey.NO_MATCH)) {
            TextResources.fillTextView(TextKey.NO_MATCH, (TextView) emptyView.findViewById(R.id.empty), new Object[0]);
        } else if (wordsActivity != null) {
            // The no-match text uses BrandConfig's font loaded from assets, or the default
            // typeface when none is configured or loading returns null.
            FontInfo fontInfo = BrandConfig.getInstance().nullFont();
            Typeface font = fontInfo != null ?
                    FontManager.loadTypeface(wordsActivity.getAssets(), fontInfo.fileName) : null;
            if (font == null) {
                font = AppUtils.getDefaultTypeface(wordsActivity);
            }
            TypefaceUtils.setTypeface((TextView) emptyView.findViewById(R.id.empty), font);
        }

        ((ImageView) emptyView.findViewById(R.id.buyc).findViewById(R.id.icon)).setImageResource(
                LaunchApplication.getCurrentProduct().resolveIconId(wordsActivity.getResources(),
                        wordsActivity.getPackageName())
        );
        ((TextView) emptyView.findViewById(R.id.buyc).findViewById(R.id.name)).setText(
                Html.fromHtml(LaunchApplication.getCurrentProduct().getNamesJoined("<br/>")));

        if (wordsActivity != null) {
            TypefaceUtils.setTypeface((TextView) emptyView.findViewById(R.id.buyc)
                    .findViewById(R.id.message), AppUtils.getDefaultTypeface(wordsActivity));
        }

        ((TextView) emptyView.findViewById(R.id.buyc).findViewById(R.id.message)).setText(
                R.string.demo_fts_buy_no_results);
        emptyView.findViewById(R.id.buyc).findViewById(R.id.buy).setOnClickListener(
                new LaunchClickListener(this)
        );

        // Headword and contents modes show the whole current list at once; the other modes fill
        // the list only after a search.
        if (Arrays.asList(SearchMode.HEADWORD, SearchMode.CONTENTS).contains(searchMode)) {
            wordList.setAdapter2(createDictionaryResultAdapter(wordsActivity, getDictionary()));
        }

        EditTextUtils.setTextAndMoveCursor(searchInput, SettingsStore.getSearchWord());

        return true;
    }

    /**
     * Inline-layout counterpart of setupDrawerSearch for search types: with more than one type the
     * search button opens the chooser, otherwise it is made inert and the type tabs are hidden.
     */
    protected void updateAvailable() {
        Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
        LinkedList methods = getSearchMethods(dictionary);
        if (methods.size() > 1) {
            boolean hideLabel = BrandConfig.getInstance().hideSearchTypeLabel();
            if (hideLabel) {
                searchTypeTabs.setVisibility(View.GONE);
            }
            searchButton.setOnClickListener(new WordClickHandler(this, hideLabel, dictionary, methods));
        } else {
            searchTypeTabs.setVisibility(View.GONE);
            searchButton.setClickable(false);
            searchButton.setFocusable(false);
        }
        updateSearchMode(dictionary);
    }

    /**
     * An empty query shows the empty state at once. Otherwise a SearchRunnable is posted after
     * BrandConfig's delay for that mode, with the progress view shown for every mode except
     * FULLTEXT.
     */
    protected final void startSearch(SearchMode mode, String query) {
        if (TextUtils.isEmpty(query)) {
            showResultState(query);
        } else {
            if (mode != SearchMode.FULLTEXT) {
                progressView.setVisibility(View.VISIBLE);
            }
            pendingSearch = new SearchRunnable(this, mode, query);
            handler.postDelayed(pendingSearch, BrandConfig.getInstance().getSearchDelay(mode));
        }
    }

    protected boolean shouldAutoFocus() {
        return !isPenReaderVisible()
                && SettingsFragment.isAutoKeyboard();
    }

    /**
     * direction is the list number; tablets show the article in the translation pane, phones start
     * the word activity.
     */
    protected final void openArticle(String query, int direction) {
        if (ScreenLayoutUtils.isTablet()) {
            wordsActivity.translationFragment.showFromArguments(
                    AppUtils.createWordBundle(query, direction)
            );
        } else {
            AppUtils.startWordActivity(wordsActivity, query, direction);
        }
    }

    /**
     * Tablets show a copy of the item in the translation pane; phones open a translation activity
     * with a copy.
     */
    public final void openWordItem(WordItem wordItem) {
        if (ScreenLayoutUtils.isTablet()) {
            wordsActivity.translationFragment
                    .showFromArguments(AppUtils.createItemBundle(wordItem.copy()));

        } else {
            AppUtils.startTranslationItem(wordsActivity, wordItem.copy());
        }
    }

    /**
     * Headword filtering. Any queued query is dropped, the current path reset, and the match
     * boundary found; a boundary past the word count opens a linked article instead. Otherwise the
     * reused runnable gets the query, type and voice flag and runs now or after BrandConfig's
     * headword delay.
     */
    protected final void searchWord(String query, boolean debounce, Integer searchType,
            boolean isVoice) {
        handler.removeCallbacks(delayedSearch);

        Dictionary dict = getDictionary();
        dict.resetCurrentPath();
        int listOffset = dict.findBoundaryOfMatch(query, false);

        // offsets past the word list point to a linked article
        if (listOffset > dict.getWordCount()) {
            ListLinkState listLink = new ListLinkState(LinkType.SMART_NAVIGATE_ARTICLE,
                    dict.getCurrentListIndex(),
                    listOffset, null);
            showTranslation(listLink);
            return;
        }

        onSearchTextChanged(query);

        // debounce true means run at once: showText passes true when ensureListAdapter has just
        // replaced the adapter, so the fresh list filters immediately; false waits the headword
        // delay.
        int delay = !debounce ? BrandConfig.getInstance().getSearchDelay(SearchMode.HEADWORD) : 0;

        PendingCallRunnable r = delayedSearch;

        r.text = query;
        r.count = searchType;
        r.flag = isVoice;

        if (delay > 0) {
            handler.postDelayed(r, delay);
        } else {
            r.run();
        }
    }

    /**
     * Switches the current dictionary to listIndex when the current one is loaded and selectById
     * succeeds, then saves state, rebuilds or refreshes the list, updates the hint, hides the pen
     * reader when its recognizer data is absent, and rebuilds the inline method picker. Returns
     * whether the switch happened.
     */
    private boolean onBackKey(int listIndex) {
        boolean handled;

        if (wordsActivity.dictionaryHolder.isCurrentLoaded() && wordsActivity.dictionaryHolder.selectById(listIndex)) {
            SettingsStore.saveState(wordsActivity);
            if (Arrays.asList(SearchMode.HEADWORD, SearchMode.CONTENTS).contains(searchMode)) {
                wordList.setAdapter2(createDictionaryResultAdapter(wordsActivity, getDictionary()));
            }
            refreshList();
            updateSearchHint();
            if (PenReaderInput.isLanguageSupported(getDictionary())) {
                Dictionary dict = getDictionary();
                Context context = LaunchApplication.getInstance();
                JSONObject recognizer = LaunchApplication.getCurrentProduct()
                        .getComponent("penreader")
                        .optJSONObject(dict.getCurrentLanguagePair().getFrom().code);
                boolean exists;
                // Recognizer data counts as present when it ships in assets, or when file_name
                // exists in the files dir with exactly the recorded size; a file of any other
                // length is treated as missing.
                if (recognizer.optBoolean("in_assets", false)) {
                    exists = true;
                } else {
                    File file = new File(context.getFilesDir(),
                            recognizer.optString("file_name"));
                    exists = file.exists() && file.length() == recognizer.optLong(
                            "size");
                }
                if (!exists) {
                    reset();
                }
            } else {
                reset();
            }
            if (BrandConfig.getInstance().getSearchLayout(wordsActivity) == LayoutMode.INLINE) {
                setupMethodPicker();
            }

            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Starts from BrandConfig's modes and drops FULLTEXT unless it can run or be offered. In an
     * in-app build with promised full-text search it stays so choosing it shows the purchase
     * dialog; otherwise at least one full-search list is needed, and in-app builds also need demo
     * full-text allowed.
     */
    private LinkedList getSearchMethods(Dictionary2 dictionary) {
        LinkedList methods = new LinkedList(BrandConfig.getInstance().getSearchModes());

        boolean hasFullText = true;
        if (!LaunchApplication.isInAppBuild() || !ProductProperty.isPromiseFts(dictionary)) {
            hasFullText = wordsActivity.dictionaryEngine.getEngine().getFullSearchLists().size() > 0;

            if (hasFullText && LaunchApplication.isInAppBuild()) {
                hasFullText = ProductProperty.isDemoFtsAllowed(dictionary);
            }
        }

        if (!hasFullText) {
            methods.remove(SearchMode.FULLTEXT);
        }
        return methods;
    }

    /**
     * Shows the empty state: tabs, list and progress are hidden and the translation pane reset.
     * The purchase block appears only for a non-empty full-text query in an in-app build, labelled
     * in_app_buy when the regular price is Price.ZERO and with the display price otherwise.
     */
    private void showResultState(String query) {
        hideTabs();

        wordList.getView().setVisibility(View.GONE);
        wordList.setAdapter2((WordAdapter) null);
        progressView.setVisibility(View.GONE);

        if (searchMode == SearchMode.FULLTEXT && !TextUtils.isEmpty(query)
                && LaunchApplication.isInAppBuild()) {
            Dictionary2 dictionary2 = LaunchApplication.getCurrentProduct();
            PriceComparison fullPrice = DictionaryManager.getPrice(dictionary2);

            final boolean onSale = dictionary2.hasParent();
            if (onSale) {
                fullPrice = dictionary2.getParent().adjustPrice(fullPrice);
            }
            final Button buyButton = ((Button) emptyView.findViewById(R.id.buyc)
                    .findViewById(R.id.buy));
            buyButton.setText(fullPrice.regular == Price.ZERO
                    ? getString(R.string.in_app_buy)
                    : fullPrice.regular.display
            );
            emptyView.findViewById(R.id.buyc).setVisibility(View.VISIBLE);
        } else {
            emptyView.findViewById(R.id.buyc).setVisibility(View.GONE);
        }

        emptyView.setVisibility(View.VISIBLE);

        if (wordsActivity.translationFragment != null) {
            wordsActivity.translationFragment.reset();
        }
    }

    @Override
    protected void showText(CharSequence text, boolean isVoice) {
        // Any posted SearchRunnable and pending load are dropped first, so an older query cannot
        // fill the list after this one.
        cancelPendingLoad();
        String query = text.toString().trim();
        SettingsStore.setSearchWord(query);
        SettingsStore.saveState(wordsActivity);

        switch (searchMode) {
            case FULLTEXT:
                onSearchTextChanged(query);
                // In full-text mode a query with wildcards runs as a wildcard search when
                // BrandConfig supports headword wildcards.
                if (BrandConfig.getInstance().supportsHeadwordWildcards() && AppUtils.containsWildcard(query)) {
                    didMeanShown = false;
                    lastQuery = query;
                    startSearch(SearchMode.WILDCARD, query);
                } else {
                    boolean matches = false;
                    Dictionary dict = getDictionary();
                    if (!TextUtils.isEmpty(query)) {
                        List allLists = wordsActivity.dictionaryEngine.getEngine().getFullSearchLists();
                        if (!allLists.isEmpty()) {
                            didMeanShown = false;
                            LinkedList tabs = new LinkedList();

                            // The loop below selects every full-search list in turn, so the
                            // dictionary state is captured here and restored before any tab is
                            // shown.
                            DictionaryState cleanState = DictionaryState.create(dict);
                            int engNum = dict.getCurrentWordList().getDictionaryId();
                            // When the current dictionary is not loaded every full-search list is
                            // searched; otherwise only lists of the same dictionary id as the
                            // current list are.
                            boolean tryOther = !wordsActivity.dictionaryHolder.isCurrentLoaded();

                            dict.clearCustomLists();
                            lastQuery = query;
                            // Caches keyed by dictionary id, so lists of one dictionary share the
                            // prepared query, word forms and search tokens: with two lists of id
                            // 5, the second reuses what the first built.
                            HashMap baseForms = new HashMap();
                            HashMap forms = new HashMap();
                            HashMap wordItemExts = new HashMap();

                            for (Object index1 : allLists) {
                                int index = (Integer) index1;
                                dict.selectList(index);
                                int dictNum = dict.getCurrentWordList().getDictionaryId();

                                if (dictNum != engNum && !tryOther) {
                                    continue;
                                }

                                String dictName = BrandConfig.getInstance().getListTitle(dict, wordsActivity);
                                // The first two characters of the language pair's code string
                                // become the tab's flag name.
                                String flagName = dict.getCurrentLanguagePair().toCodeString().substring(0, 2);
                                int listNum = dict.getCurrentListIndex();

                                String startItem;
                                if (baseForms.containsKey(dictNum)) {
                                    Pair baseForm = (Pair) baseForms.get(dictNum);
                                    startItem = (String) baseForm.first;
                                } else {
                                    HashSet extForms = new HashSet();
                                    // prepareFullTextQuery fills extForms as well; when it returns
                                    // null the raw query is searched.
                                    startItem = dict.prepareFullTextQuery(query, index,
                                            !dict.hasMorphologyPair((Integer) index1),
                                            extForms
                                    );
                                    baseForms.put(dictNum, new Pair(startItem, extForms));
                                }

                                if (startItem == null) {
                                    startItem = query;
                                }

                                // A list counts as a hit only when fullTextSearch returns 0 and
                                // leaves at least one word.
                                if (dict.fullTextSearch(startItem) == 0 && dict.getWordCount() > 0) {
                                    if (BrandConfig.getInstance().useWordForms()) {
                                        Object[] myForms;
                                        if (forms.containsKey(dictNum)) {
                                            myForms = (Object[]) forms.get(dictNum);
                                        } else {
                                            myForms = dict.getWordFormsInternal(query);
                                            forms.put(dictNum, myForms);
                                        }

                                        if (myForms != null) {
                                            dict.sortSearchResults(dict.getCurrentListIndex(), query, myForms,
                                                    BrandConfig.getInstance().getWordFormsMode());
                                        } else {
                                            // A null word-forms result is logged through Log.wtf
                                            // and the list keeps its unsorted order instead of
                                            // failing the search.
                                            final String msg = String.format(
                                                    "Word forms can not be null. List index [%d]. Word [%s].",
                                                    dict.getCurrentListIndex(),
                                                    query
                                            );
                                            Log.wtf(LaunchApplication.getInstance().getPackageName(),
                                                    msg,
                                                    new NullPointerException(msg)
                                            );
                                        }
                                    }

                                    if (!wordItemExts.containsKey(dictNum)) {
                                        wordItemExts.put(dictNum,
                                                dict.collectSearchTokens(query, (WordItem) null,
                                                        (HashSet) ((Pair) baseForms.get(dictNum)).second));
                                    }

                                    // A tab holds at most 200 rows: 350 hits give 200, 12 give 12;
                                    // the list number is kept as the tab's extra.
                                    ItemInfo tab = new ItemInfo(dictName,
                                            Math.min(200, dict.getWordCount()),
                                            dict.getCurrentListIndex(), query, (HashSet) wordItemExts.get(dictNum));
                                    tab.flag = flagName;
                                    tab.setExtra(Integer.valueOf(listNum));
                                    tab.showFlag = true;

                                    tabs.add(tab);
                                    matches = true;
                                }
                            }

                            cleanState.restore();

                            // With no hits BrandConfig may allow a spelling search; suggestions
                            // then replace the tabs and the translation pane is reset.
                            if (matches) {
                                showTabs(tabs);
                            } else if (BrandConfig.getInstance().useFullTextSpelling()) {
                                matches = trySpellingSuggestion(query);
                                if (matches) {
                                    hideTabs();

                                    if (wordsActivity.translationFragment != null) {
                                        wordsActivity.translationFragment.reset();
                                    }
                                }
                            }

                            if (matches) {
                                this.wordList.getView().setVisibility(View.VISIBLE);
                                this.emptyView.setVisibility(View.GONE);
                            }
                        }
                    }

                    // No hits and no suggestions: custom lists are cleared and the empty state
                    // shown.
                    if (!matches) {
                        dict.clearCustomLists();
                        showResultState(query);
                    }
                }

                break;

            case HEADWORD:
                // Leaving a suggestion list: its custom lists are cleared before the headword list
                // is used again.
                if (didMeanShown) {
                    getDictionary().clearCustomLists();
                    didMeanShown = false;
                }
                if (BrandConfig.getInstance().supportsHeadwordWildcards() && AppUtils.containsWildcard(query)) {
                    onSearchTextChanged(query);
                    startSearch(SearchMode.WILDCARD, query);
                } else {
                    boolean debounce = ensureListAdapter();
                    showResultsView();

                    // tryDirectMatch may already have shown spelling suggestions, in which case no
                    // headword filtering runs; the pending list id from SettingsStore is taken
                    // once here.
                    if (!tryDirectMatch(query)) {
                        searchWord(query, debounce, SettingsStore.takePendingListId(), isVoice);
                    }
                }
                break;

            case WILDCARD:
            case SIMILAR:
            case ANAGRAM:
                onSearchTextChanged(query);
                startSearch(searchMode, query);
                break;

            default:
                break;
        }
    }

    /**
     * Works only with headword spelling on: an exact headword returns false so normal filtering
     * runs, while a miss with suggestions returns true. "recieve" with suggestions gives true;
     * "receive" as a headword gives false.
     */
    protected final boolean tryDirectMatch(String query) {
        if (BrandConfig.getInstance().useHeadwordSpelling()) {
            Dictionary dict = getDictionary();
            int list = dict.findWordIndexInBranding(query);
            boolean matches = list >= 0 && dict.compareTexts(dict.getWordText(list), query) == 0;
            if (!matches && trySpellingSuggestion(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Spelling search runs outside in-app builds or when demo spelling is allowed; hits appear in
     * one "did you mean" tab. On failure the custom lists are cleared and the current dictionary
     * reapplied, leaving the normal list in place.
     */
    private boolean trySpellingSuggestion(String query) {
        boolean success = false;
        Dictionary dict = getDictionary();
        if (!LaunchApplication.isInAppBuild() || BrandConfig.getInstance().useDemoSpelling()) {
            dict.clearCustomLists();
            dict.spellingSearch(query);
            if (dict.getWordCount() > 0) {
                didMeanShown = true;

                List tabs = new ArrayList(1);
                tabs.add(new ItemInfo(
                        getString(R.string.search_did_mean), dict.getWordCount() + 1,
                        dict.getCurrentListIndex(), query, null
                ));
                ItemListAdapter adapter = createSpellingSearch(dict, tabs);
                adapter.setSortOrder(SearchKind.SpellingSearch);
                wordList.setAdapter2(adapter);

                success = true;
            }
        }

        if (!success) {
            dict.clearCustomLists();
            wordsActivity.dictionaryHolder.applyCurrent();
        }

        return success;
    }

    /**
     * Used only with morphology on. The query is exact when it is a headword, its first lookup
     * form equals it or there is no lookup, and its match boundary is not negative. Otherwise a
     * lookup list shown now either gets the lookup result or, when the lookup adds nothing, loses
     * a checked row lying more than one away from the boundary.
     */
    protected final boolean isExactMatch(String query, Dictionary dict) {
        boolean isExact = false;

        if (!TextUtils.isEmpty(query)) {
            if (BrandConfig.getInstance().useMorphology()) {
                int dir = dict.findBoundaryOfMatch(query, false);
                LookupListAdapter suggestions;
                LookupResult lookupResult = null;

                WordAdapter adapter = getAdapter();
                if (adapter instanceof LookupListAdapter) {
                    suggestions = (LookupListAdapter) adapter;
                } else {
                    suggestions = null;
                }

                // A failing lookup is printed and leaves lookupResult null, which matchesFirstForm
                // treats as a match.
                try {
                    if (dict.hasMorphologyPair(null)) {
                        lookupResult = dict.getMorphologySearchParams(query);
                    } else {
                        lookupResult = dict.createSearchParams(query);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dict.indexOfWordExact(query) != -1 && WordsFragmentDictionary.matchesFirstForm(query,
                        lookupResult)) {
                    if (suggestions != null) {
                        suggestions.clearLookup();
                    }
                    isExact = dir >= 0;
                }
                if (!isExact && suggestions != null) {
                    int listIndex;

                    listIndex = dict.indexOfWordExact(query);
                    if (lookupResult == null || lookupResult.foundIndex == -1 || lookupResult.allMatch
                            || listIndex != -1) {
                        int position = suggestions.getCheckedIndex();
                        // Checked row 10 with boundary 12 clears the lookup; with boundary 11 it
                        // stays.
                        if (position >= 0 && Math.abs(dir - position) > 1) {
                            suggestions.clearLookup();
                        }
                    } else {
                        suggestions.setLookupResult(lookupResult);
                    }
                }
            }
        }

        return isExact;
    }

    /**
     * Any exception counts as a match as well, so null forms, an empty forms array or a null first
     * text all give true.
     */
    private static boolean matchesFirstForm(String query, LookupResult lookupResult) {
        boolean matches = true;

        try {
            matches = lookupResult.forms[0].text.equals(query);
        } catch (Exception e) {
            // a missing lookup result counts as a match
        }

        return matches;
    }

    /**
     * Nothing to clear: showTranslation opens the pending link in the list itself.
     */
    @Override
    protected void reset2() {
    }

    /**
     * The list shown redraws its rows for the list (direction) now selected.
     */
    private void refreshList() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Hides the pen reader and clears its strokes only while it is visible; the back key, list
     * switching and setupListeners use this.
     */
    @Override
    public final void reset() {
        if (penReaderView != null && penReaderView.getVisibility() == View.VISIBLE) {
            penReaderView.setVisibility(View.INVISIBLE);
            penReaderView.clearView();
        }
    }

    protected final ItemListAdapter createSpellingSearch(Dictionary dictionary, List items) {
        return new WordListAdapter(this, wordsActivity, dictionary,
                items, wordsActivity.dictionaryEngine);
    }

    /**
     * An empty query leaves the field untouched.
     */
    private void setQueryText(String query) {
        if (!TextUtils.isEmpty(query)) {
            searchInput.setText(query);
            selectQueryText();
        }
    }

    /**
     * The cursor goes to the end first, then the whole text is selected so typing replaces it; the
     * field's description names the current dictionary.
     */
    protected final void selectQueryText() {
        if (searchInput != null) {
            int selectionEnd = searchInput.getText().length();
            searchInput.setSelection(selectionEnd);
            searchInput.setSelection(0, selectionEnd);
            searchInput.setContentDescription(BrandConfig.getInstance().getDictionaryName(getDictionary(), getActivity()));
        }
    }

    @Override
    final boolean handleActivityResult(ActionBarActivity activity, int requestCode, int resultCode,
            Intent data) {
        // Request code 1 carries a speech-recognizer result: codes 1 to 5 are printed as errors,
        // RESULT_OK (-1) reads EXTRA_RESULTS, and the request is reported handled even with no
        // results.
        if (1 == requestCode) {
            switch (resultCode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    new RuntimeException("Voice recognition result error, code: " + resultCode)
                            .printStackTrace();
                    break;

                case -1:
                    ArrayList matches = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);

                    if (matches != null && !matches.isEmpty()) {
                        // Several candidates open a chooser; a single one goes straight into the
                        // field. Either way voiceResultPending keeps the next focus pass from
                        // raising the keyboard.
                        if (matches.size() > 1) {
                            CommonDialog.create(
                                    activity,
                                    new DialogBuilder()
                                            .setAdapter(
                                                    new ArrayAdapter(activity,
                                                            android.R.layout.simple_list_item_1,
                                                            android.R.id.text1,
                                                            matches.toArray(
                                                                    new CharSequence[matches.size()]
                                                            )
                                                    ),
                                                    new SuggestionClickListener(this, matches)
                                            )
                            ).show();

                        } else {
                            setQueryText((String) matches.get(0));
                        }
                        voiceResultPending = true;
                    }
                    return true;

                default:
                    break;
            }
            return true;
        } else if (requestCode == 3) {
            // Request code 3 activates the buffer input on the activity.
            new BufferInput(activity).activate();
            return true;
        }
        return super.handleActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Does nothing when the mode is unchanged and already set. Otherwise the mode is stored, the
     * hint updated, the current dictionary reapplied, headword modes get a fresh full list, and
     * the current text is searched again under the new mode.
     */
    protected void setSearchMode(SearchMode mode) {
        if (searchMode == null || mode != searchMode) {
            searchMode = mode;
            SettingsStore.setSearchType(searchMode);
            updateSearchHint();
            wordsActivity.dictionaryHolder.applyCurrent();
            if (Arrays.asList(SearchMode.HEADWORD, SearchMode.CONTENTS).contains(searchMode)) {
                Dictionary dict = getDictionary();
                dict.resetCurrentPath();
                wordList.setAdapter2(createDictionaryResultAdapter(wordsActivity, dict));
                showResultsView();
            }

            showText(searchInput.getText());
        }
    }

    /**
     * Toggles between HEADWORD and FULLTEXT; in an in-app build with promised full-text search the
     * purchase dialog appears instead of switching. updateSearchMode then reloads the stored mode,
     * applying its fallbacks.
     */
    protected void onModeChanged(Dictionary2 dictionary) {
        searchTypeTabs.setVisibility(View.GONE);

        if (searchMode.equals(SearchMode.HEADWORD)) {
            if (LaunchApplication.isInAppBuild() && ProductProperty.isPromiseFts(dictionary)) {
                Dialogs.showOptionsDialog(
                        wordsActivity, null,
                        getString(R.string.full_search_buy),
                        getString(R.string.in_app_buy),
                        new DictionaryRefreshTask(this, dictionary));
            } else {
                setSearchMode(SearchMode.FULLTEXT);
            }
        } else {
            setSearchMode(SearchMode.HEADWORD);
        }

        updateSearchMode(dictionary);
    }

    /**
     * The search button shows the mode icon only in the inline layout; headword mode gets its own
     * hint, all other modes share one.
     */
    protected void updateSearchHint() {
        int layoutMode = BrandConfig.getInstance().getSearchLayout(wordsActivity);
        if (layoutMode == LayoutMode.INLINE) {
            searchButton.setImageResource(searchMode.iconRes);
        }

        final int hint = searchMode == SearchMode.HEADWORD
                ? R.string.search_dict_hint
                : R.string.search_hint;

        searchInput.setHint(hint);
    }

    /**
     * Loads the stored mode and falls back to HEADWORD, saving that, when BrandConfig does not
     * list it or when FULLTEXT cannot run. An in-app build with promised full-text search always
     * falls back here, even though getSearchMethods still offers FULLTEXT for purchase.
     */
    protected final void updateSearchMode(Dictionary2 dictionary) {
        searchMode = SettingsStore.getSearchType();
        if (!BrandConfig.getInstance().getSearchModes().contains(searchMode)) {
            searchMode = SearchMode.HEADWORD;
            SettingsStore.setSearchType(searchMode);
        }

        // full-text search falls back to headwords when it is unavailable
        if (searchMode == SearchMode.FULLTEXT
                && (wordsActivity.dictionaryEngine.getEngine().getFullSearchLists().isEmpty()
                || (LaunchApplication.isInAppBuild()
                && (!ProductProperty.isDemoFtsAllowed(dictionary) || ProductProperty
                .isPromiseFts(dictionary))))) {
            searchMode = SearchMode.HEADWORD;
            SettingsStore.setSearchType(searchMode);
        }

        updateSearchHint();

        progressView.setOnClickListener(new EmptyClickListener(this));

    }

    /**
     * Back is consumed only to hide a visible pen reader.
     */
    @Override
    protected boolean onKeyDown(int keyCode) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK && isPenReaderVisible()) {
            reset();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Only ARTICLE links open. Every id on the entry's path but the last must be valid, and the
     * last must lie inside the list and not be hidden; the label becomes the item's anchor, and
     * the item opens in the pane or through displayItem.
     */
    @Override
    public void showTranslation(ListLinkState link) {
        DictionaryUtils.hideKeyboard(getView());
        if (link.type == LinkType.ARTICLE) {
            Dictionary dictionary = wordsActivity.dictionaryEngine.getDictionary(link.listId)
                    .resetCurrentPath();
            LinkedList itemsNum = dictionary.getPathsForList(link.entryId);
            // subList drops the last id, which is checked separately against the word count and
            // hidden flags.
            if (dictionary.allIdsValid(itemsNum.subList(0, itemsNum.size() - 1))
                    && ((Integer) itemsNum.getLast()).intValue() < dictionary.getWordCount()
                    && !com.evrivo.jni.engine.EngineUtils.isHidden(dictionary.getEngine().getWordFlags(((Integer) itemsNum.getLast()).intValue()))) {

                WordItem present = dictionary
                        .buildItemWithOptions(null, ((Integer) itemsNum.getLast()).intValue(), false,
                                true);
                if (!TextUtils.isEmpty(link.label)) {
                    present.setAnchor(link.label);
                }

                if (wordsActivity.translationFragment == null) {
                    displayItem(present, false);
                } else {
                    wordsActivity.translationFragment
                            .showFromArguments(AppUtils.createItemBundle(present));
                }
            }
        }
    }

    /**
     * Binds the mode list built by createModeList to an expandable list with its first group open
     * and this fragment's group and child listeners.
     */
    final void bindExpandableList(ExpandableListView list, List items,
            Dictionary2 dictionary2, Collection sources, PopupListener listener) {
        CompactTramAdapter adapter = new CompactTramAdapter(
                wordsActivity,
                createModeList(items, dictionary2, sources),
                searchInput,
                listener
        );
        list.setAdapter(new ExpandableWordAdapter(this, adapter));
        list.expandGroup(0);
        list.setOnGroupClickListener(new DictionaryGroupClickListener(this));
        list.setOnChildClickListener(new DictionaryChildClickListener(this, adapter));
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    final void applyOptions() {
        super.applyOptions();
        // Rows open through createListAdapter's listener, scrolling hides the keyboard, and
        // touching the list goes to FocusOnTouchListener.
        wordList.setOnItemClickListener(createListAdapter());
        wordList.setOnScrollListener(new KeyboardHideListener(this));
        wordList.getView().setOnTouchListener(new FocusOnTouchListener(this));
    }

    /**
     * On tablets in in-app builds the full-text list shows a "buy" placeholder row while the item
     * is locked and none otherwise.
     */
    @Override
    final void onItemChanged(WordItem item) {
        if (searchMode == SearchMode.FULLTEXT
                && wordList.getAdapter() instanceof ItemListAdapter
                && LaunchApplication.isInAppBuild() && ScreenLayoutUtils.isTablet()
        ) {
            ((ItemListAdapter) wordList.getAdapter())
                    .setExtraItem(!item.isLocked() ? null : WordItem.newPlaceholder(
                            "buy"
                    ));
        }
    }

    /**
     * Shows the pen reader, sends touches on the field to EditTextTouchListener, and hides the
     * soft keyboard so it does not cover the pad.
     */
    @Override
    public final void refresh() {
        if (penReaderView != null) {
            penReaderView.setVisibility(View.VISIBLE);
            searchInput.setOnTouchListener(new EditTextTouchListener(this));
            DictionaryUtils.hideKeyboard(searchInput);
        }
    }

    @Override
    final void refreshOnResume() {
        // Focus and full selection come back first, then the current dictionary is reapplied
        // before the superclass refresh.
        requestInputFocus();
        selectQueryText();
        if (wordsActivity.dictionaryHolder != null) {
            wordsActivity.dictionaryHolder.applyCurrent();
        }
        super.refreshOnResume();
    }

    @Override
    final void updateBanner() {
        super.updateBanner();
        // Applies the theme background to both the list container and the wvd view when a
        // ThemeChooser exists.
        ThemeChooser styleManager = BrandConfig.getInstance().getEngineHolder();
        if (styleManager != null) {
            styleManager.applyBackground(true, getView().findViewById(R.id.listc))
                    .applyBackground(true, getView().findViewById(R.id.wvd));
        }
    }

    /**
     * Suggestion adapter over the current list's whole range; subclasses can turn highlighting off
     * through highlightSuggestions.
     */
    protected IndexedWordAdapter createSuggestionAdapter(final Dictionary dictionary) {
        return new FragmentRangeListAdapter(this, wordsActivity, dictionary,
                dictionary.getCurrentListIndex(), dictionary.getWordCount(), highlightSuggestions());
    }

    protected boolean highlightSuggestions() {
        return true;
    }

    protected boolean highlightDictionaryResults() {
        return true;
    }

    /**
     * Full-range adapter for headword and contents modes; highlighting comes from
     * highlightDictionaryResults.
     */
    protected IndexedWordAdapter createDictionaryResultAdapter(
            final ActionBarActivity activity, final Dictionary dictionary) {
        return new FragmentRangeAdapter(this, activity, dictionary, dictionary.getCurrentListIndex(),
                dictionary.getWordCount(), highlightDictionaryResults());
    }

    protected void setResultAdapter(final Dictionary dictionary) {
        wordList.setAdapter2(createSuggestionAdapter(dictionary));
    }

    protected ItemClickListener createListAdapter() {
        return new SearchResultClickListener(this);
    }

    /**
     * Opens the exact headword, or with morphology on the morphological match; when neither is
     * valid nothing opens.
     */
    protected void searchAndOpen(final String word) {
        WordItem match = getDictionary().buildItemByText(word, -1, false);
        if (AppUtils.isValidItem(match)) {
            displayItem(match, true);
        } else if (BrandConfig.getInstance().useMorphology()) {
            WordItem morphologyMatch = getDictionary().buildItemByText(word, -1, true);
            if (AppUtils.isValidItem(morphologyMatch)) {
                displayItem(morphologyMatch, true);
            }
        }
    }

    /**
     * Null items are ignored. With the word-of-day feature on and not yet started, this call shows
     * the word of the day and does not open the item. Otherwise the keyboard hides for a finished
     * search and the item opens according to searchMode.
     */
    @Override
    public final void displayItem(final WordItem item, boolean searchFinished) {
        if (item == null) {
            return;
        }

        if (BrandConfig.getInstance().hasWordOfDay() && !wordOfDayStarted) {
            showWordOfDay();
            wordOfDayStarted = true;
            return;
        }

        if (searchFinished) {
            DictionaryUtils.hideKeyboard(searchInput);
        }

        switch (searchMode) {
            case FULLTEXT: {
                // While spelling suggestions are shown, picking one puts it into the field instead
                // of opening it.
                if (didMeanShown) {
                    EditTextUtils.setTextAndMoveCursor(searchInput, item.getWord());
                    break;
                }

                String tmpItem = item.getWord() == null ? item.getDisplayText() : item.getWord();
                item.setWord(tmpItem);

                prepareItemForSearch(item);
                String query = item.getWord();

                // Items from dictionary lists get highlight tags and a resolution check; items
                // from other lists open with no tags.
                if (wordsActivity.dictionaryEngine.getEngine().getDictionaryLists().contains(item.getListNumber())) {
                    if (BrandConfig.getInstance().supportsHeadwordWildcards() && AppUtils.containsWildcard(lastQuery)) {
                        item.setTags(new HashSet());
                    } else {
                        item.setTags(
                                getDictionary().collectSearchTokens(lastQuery,
                                        item, ((ItemInfo) tabItems.get(currentTab)).tags)
                        );
                    }

                    item.unresolved = resolveWordItem(item, listType(item)) == null;
                    if (item.unresolved) {
                        // retry without bracketed parts of the headword
                        String punctRemoved = query.replaceAll("[\\Q(<[{\\E].*[\\Q)>]}\\E]",
                                "");
                        if (!TextUtils.isEmpty(punctRemoved)
                                && !TextUtils.equals(punctRemoved, item.getWord())) {
                            WordItem withoutPunct = item.copy();
                            withoutPunct.setWord(punctRemoved);
                            withoutPunct = resolveWordItem(withoutPunct,
                                    listType(item));
                            if (withoutPunct != null) {
                                // The resolved copy keeps the original word, tags and anchor, so
                                // it looks like the item that was picked.
                                withoutPunct.setWord(item.getWord());
                                withoutPunct.setFromRegularSearch(true);
                                withoutPunct.setTags(item.getTags());
                                withoutPunct.setAnchor(item.getAnchor());
                                withoutPunct.unresolved = false;

                                addExtraTranslations(withoutPunct, lastQuery);
                                openWordItem(withoutPunct);
                                break;
                            }
                        }
                    }

                    addExtraTranslations(item, lastQuery);
                } else {
                    item.setTags((HashSet) null);
                }
                openWordItem(item);
                break;
            }

            case HEADWORD:
            case CONTENTS: {
                SettingsStore.saveState(wordsActivity);

                prepareItemForSearch(item);
                // Flipped items are not opened here; an item without a lookup entry opens as it
                // is.
                if (!item.isFlipped()) {
                    if (!item.hasEntry()) {
                        openWordItem(item);
                        break;
                    }
                    LookupResult lookupResult = item.getEntry();
                    // After a finished search with several lookup forms, forms that differ from
                    // the item's word and are headwords are offered: "went" with forms [go, went]
                    // gives [go] and opens "go"; several open a chooser; none open the first form.
                    if (searchFinished && lookupResult.forms.length != 1) {
                        final ArrayList wordForms = new ArrayList();
                        Dictionary dictionary = getDictionary();

                        for (MorphologyForm form : lookupResult.forms) {
                            if (dictionary.compareTexts(item.getWord(), form.text) != 0
                                    && dictionary.findWordIndexForText(form.text) != -1) {
                                wordForms.add(form.text);
                            }
                        }

                        if (wordForms.size() == 1) {
                            openArticle((String) wordForms.get(0), item.getListNumber());
                            break;
                        }
                        if (wordForms.size() > 1) {
                            CharSequence[] forms = new CharSequence[wordForms.size()];
                            for (int i = 0; i < forms.length; i++) {
                                forms[i] = (CharSequence) wordForms.get(i);
                            }

                            CommonDialog.create(
                                    wordsActivity,
                                    new DialogBuilder()
                                            .setAdapter(
                                                    new ArrayAdapter(
                                                            wordsActivity,
                                                            android.R.layout.simple_list_item_1,
                                                            android.R.id.text1,
                                                            forms),
                                                    new HistoryClickListener(this, wordForms, item)
                                            )
                            ).show();
                            break;
                        }
                        openArticle(lookupResult.forms[0].text, item.getListNumber());
                        break;
                    }
                    // With a single form, or before the search finished, the first form's article
                    // opens.
                    openArticle(lookupResult.forms[0].text, item.getListNumber());
                }
                break;
            }

            case WILDCARD:
            case SIMILAR:
            case ANAGRAM:
                // Wildcard, similar and anagram hits open as regular-search items with morphology
                // off.
                item.setFromRegularSearch(true);
                item.getAttributes().setMorphology(false);
                openWordItem(item);
                break;

            default:
                break;
        }
    }

    /**
     * Sets the item's search attributes from searchMode and returns the same item. Full-text,
     * wildcard, similar and anagram map to their SearchType, with highlight and morphology from
     * BrandConfig. In headword modes a wildcard query counts as wildcard search; otherwise
     * highlight and morphology stay on.
     */
    protected WordItem prepareItemForSearch(WordItem item) {
        boolean morphology = false;
        String query = searchInput.getText().toString().trim();
        boolean wildcard = searchMode == SearchMode.HEADWORD
                && BrandConfig.getInstance().supportsHeadwordWildcards() && AppUtils.containsWildcard(query);
        boolean highlight = BrandConfig.getInstance().highlightResults();
        switch (searchMode) {
            case FULLTEXT:
            case WILDCARD:
            case SIMILAR:
            case ANAGRAM:
                item.getAttributes().setSearchMode(searchMode == SearchMode.FULLTEXT ? SearchType.FTS
                        : searchMode == SearchMode.WILDCARD ? SearchType.WILDCARD
                        : searchMode == SearchMode.SIMILAR ? SearchType.SIMILAR : SearchType.ANAGRAM);
                item.getAttributes().setHighlighted(highlight);
                item.getAttributes().setMorphology(highlight);
                item.setFromRegularSearch(true);
                break;
            case HEADWORD:
            case CONTENTS:
                item.setFromRegularSearch(wildcard);
                item.getAttributes().setSearchMode(wildcard ? SearchType.WILDCARD : SearchType.UNDEFINED);
                item.getAttributes().setHighlighted(!wildcard || highlight);
                // morphology is always false, so morphology is on for a plain headword, or for a
                // wildcard query only when highlighting is on.
                item.getAttributes().setMorphology(!wildcard || highlight ? true : morphology);
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Removes the queued headword query; the posted SearchRunnable stays queued but is marked
     * inactive.
     */
    protected final void cancelSearch() {
        handler.removeCallbacks(delayedSearch);
        if (pendingSearch != null) {
            pendingSearch.active = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return ScreenLayoutUtils.isTablet() ? R.layout.words_view_dictionary_tablet : R.layout.words_view_dictionary;
    }

    /**
     * Skipped while the drawer is open. The field takes focus at once, and the delayed focus
     * runnable is queued only when auto-keyboard applies and no voice result just arrived; that
     * flag is cleared on every pass.
     */
    protected void requestInputFocus() {
        if (searchInput != null) {
            DrawerController drawer = wordsActivity.getDrawerHelper();
            if (drawer == null || !drawer.isDrawerOpen()) {
                searchInput.requestFocus();
                if (shouldAutoFocus() && !voiceResultPending) {
                    // the first request waits longer on devices that need it
                    handler.postDelayed(focusRunnable, firstFocusPending ? 1000L : 500L);
                    firstFocusPending = false;
                }
                voiceResultPending = false;
            }
        }
    }

    /**
     * Puts a full dictionary adapter in place unless a LookupListAdapter is shown, and returns
     * true when it replaced one, which showText passes on as searchWord's debounce flag.
     */
    protected final boolean ensureListAdapter() {
        boolean replaced;
        if (!(getAdapter() instanceof LookupListAdapter)) {
            wordList.setAdapter2(createDictionaryResultAdapter(wordsActivity, getDictionary()));
            replaced = true;
        } else {
            replaced = false;
        }
        return replaced;
    }

    /**
     * Unlike cancelSearch, this removes the runnable from the handler, cancels the load and drops
     * both references.
     */
    protected final void cancelPendingLoad() {
        if (pendingSearch != null) {
            this.handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }

        if (pendingLoad != null) {
            pendingLoad.cancel();
            pendingLoad = null;
        }
    }

    /**
     * Shows the list and hides the empty state, progress and tab strip.
     */
    protected void showResultsView() {
        this.wordList.getView().setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.progressView.setVisibility(View.GONE);
        this.tabScroll.setVisibility(View.GONE);
    }

    protected final Dictionary getDictionary() {
        return this.wordsActivity.dictionaryHolder.currentDictionary();
    }

    /**
     * Opens a random word from the first list of the current dictionary id, when the descriptor
     * lists one. nextInt needs a positive count, so that list must hold at least one word; on
     * phones shaking then stops until onResume restarts it.
     */
    @Override
    public final void openRandomWord() {
        if (wordsActivity != null && wordsActivity.dictionaryEngine != null) {
            int bookId = wordsActivity.dictionaryEngine.getCurrentDictionary().getCurrentWordList().getDictionaryId();
            DictionaryDescriptor catalog = wordsActivity.dictionaryEngine.getEngine();
            int listId = -1;
            if (catalog != null) {
                List lists = catalog.getListsOfDictionary(bookId);
                if (lists != null && lists.size() > 0) {
                    listId = ((Integer) lists.get(0)).intValue();
                }
            }
            if (listId >= 0) {
                Dictionary dictionary = wordsActivity.dictionaryEngine.getDictionary(listId);
                int wordsCount = dictionary.getWordCount();
                Random rnd = new Random();
                WordItem toOpen = dictionary.buildItemWithOptions(null,
                        rnd.nextInt(wordsCount), false, true);
                openWordItem(toOpen);
                if (!ScreenLayoutUtils.isTablet() && shakeListener != null) {
                    shakeListener.stop();
                }
            }
        }
    }

    /**
     * True only when the pen reader exists and is visible; INVISIBLE after reset counts as hidden.
     */
    public final boolean isPenReaderVisible() {
        return this.penReaderView != null && this.penReaderView.getVisibility() == View.VISIBLE;
    }

}
