/*
 * Receives text shared or searched from other apps and shows its dictionary translations. onCreate
 * and onNewIntent both run handleIncomingIntent, which collects the usable dictionaries, reads the
 * query, builds the layout once, fills the drawer with one group of dictionaries and passes the
 * chosen product to notifyDictionaryChanged. That method opens the product, requires a loaded
 * engine, creates the navigator and replaces both fragments, then updateSlidingPanel splits the
 * query into matches for the words fragment and sets the panel and action bar. The fragments call
 * back into showMatchTranslation, finishLoading, updateActionBar and isDrawerOpen, and read the
 * shared navigator and queryText.
 */
package com.torvibex.dictionary;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.torvibex.NavDrawerActivity;
import com.evrivo.analytics.ActionType;
import com.evrivo.analytics.AppIndexClient;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryType;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;
import com.evrivo.morphology.TextSplitter;
import com.evrivo.morphology.WordMatch;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.LinkedList;

import tr.com.velriza.dictionaries.CatalogActivity;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.SharedPrefsType;

/**
 * An activity that shows translations of text shared from external apps.
 * 
 */
public class ShareActivity extends NavDrawerActivity implements DrawerController {
    static {
        // global initialization
        SharedPrefsType.enableTestMode();
        SharedPrefsType.enableDebugMode();
        DictionaryUtils.init();
    }
    
    /**
     * Replaced on every dictionary change; updateActionBar, updateSlidingPanel and the options
     * handlers read currentDictionary from it, so they rely on notifyDictionaryChanged having run
     * first.
     */
    WordListNavigator navigator;
    private ShareTranslationFragment translationFragment;
    ShareWordsFragment wordsFragment;
    
    /**
     * Trimmed and non-empty once handleIncomingIntent gets past its checks; updateSlidingPanel
     * compares its length with the total length of the matched text.
     */
    private String queryText;
    private View contentView;
    DrawerLayout drawerLayout;
    SlidingUpPanelLayout slidingLayout;
    ExpandableListView drawerList;
    DrawerAdapter adapter;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * One-shot flag: onResume clears it and then refreshes the action bar.
     */
    boolean needsRefresh;
    /**
     * Drawer child that belongs to the product currently shown.
     */
    DrawerItem selectedItem;
    
    private AppIndexClient appIndex;
    /**
     * Set by updateSlidingPanel; the launch menu action opens the word list at the selected word
     * only when this is true.
     */
    private boolean hasDictionaryItems;

    /**
     * Matches the product against the drawer children by equals on their tag, so a product with no
     * child leaves selectedItem unchanged. A product that is neither known nor store-only, or not
     * available, finishes the activity, and so does an engine that is not ready and does not
     * report LOADED from ensureEngine(false). Otherwise the old fragments are disabled while new
     * instances replace them; both commits are asynchronous, so the new fragments receive
     * callbacks and matches before they are attached.
     */
    @Override
    public final void notifyDictionaryChanged(Dictionary2 product) {
        // handle purchased dictionaries only
        if ((product.isKnownType() || product.isStoreOnly())
                && ProductLauncher.isAvailable(product)) {
            
            // mark/select item
            int parentPosition = adapter.indexOfGroup(DrawerGroup.MY_DICTIONARIES);
            DrawerItem parentItem = adapter.getGroupItem(parentPosition);
            int count = parentItem.children.size();
            for (int i = 0; i < count; i++) {
                if (product.equals(((DrawerItem) parentItem.children.get(i)).tag)) {
                    selectedItem = adapter.getChildItem(parentPosition, i);
                    DrawerAdapter.selectItem(adapter, selectedItem);
                    break;
                }
            }
            
            // select dictionary in the manager
            ProductLauncher.openProduct(this, product, LicenseType.fromDictionary(product));
            // ensureEngine is tried only when the engine is not ready yet, and the activity
            // finishes before any fragment is touched if loading fails.
            EngineController controller = ((LaunchApplication) getApplication()).getEngineController(this);
            if (!controller.isEngineReady() && controller.ensureEngine(false) != LoadResult.LOADED) {
                finish();
                return;
            } 
            
            // Both fields are null on the first call for this instance; on later calls the
            // outgoing fragments stop reacting to input until the replacements are committed.
            if (wordsFragment != null) {
                wordsFragment.setBlocked(true);
            }
            if (translationFragment != null) {
                translationFragment.setActionMode(true);
                translationFragment.lockMenu();
            }
            
            // openDictionaryFlow reads LaunchApplication.getCurrentProduct(), so it must run after
            // openProduct above.
            openDictionaryFlow();
            
            // create navigator
            navigator = WordListNavigator.create(controller.getEngine());
            
            // (re)create translation fragment
            getSupportFragmentManager().
                beginTransaction().
                replace(R.id.translation_fragment, translationFragment = new ShareTranslationFragment(), null).
                commit();
            
            // set up callbacks
            translationFragment.setCallbacks(new ShareItemCallbacks(this));
            
            // (re)create words fragment
            getSupportFragmentManager().
                beginTransaction().
                replace(R.id.words_fragment, wordsFragment = new ShareWordsFragment(), null).
                commit();
            
            // The new words fragment has loaded false, so setMatches only stores the matches and
            // the text is built in its onResume.
            updateSlidingPanel();
            
            applyActionBarTheme();
            
        } else {
            // Products that are not purchased or cannot be opened end the share screen.
            finish();
        }
    }
    
    /**
     * Each early exit below shows a message, sends an INCOMING_SHARE analytics event and finishes;
     * an empty dictionary list is checked before the query text.
     */
    private void handleIncomingIntent() {
       
        // read settings
        SettingsStore.loadFontSize(this);
        SettingsStore.loadFontScale(this);

        // handle incoming intent
        Intent intent = getIntent();
        
        // check if there are any purchased dictionaries
        LinkedList<Dictionary2> dictionaries = new LinkedList<Dictionary2>();
        // Keeps the catalog order of visible products that are known or store-only, available and
        // of type DICTIONARY; its first entry is the fallback product.
        for (Dictionary2 product : (java.util.List<Dictionary2>) DictionaryCatalog.getInstance().getVisibleProducts()) {
            if (product.isKnownType() || product.isStoreOnly()) {
                if (ProductLauncher.isAvailable(product)) {
                    if (DictionaryType.detectFrom(product) == DictionaryType.DICTIONARY) {
                        dictionaries.add(product);
                    }
                }
            }
        }
        
        // no dictionaries
        if (dictionaries.isEmpty()) {
            String message = getString(R.string.no_dictionary);
            // On phones the newlines in the message become spaces; tablets keep the line breaks.
            AppUtils.showImageToast(this, ScreenLayoutUtils.isTablet() ? message : message.replaceAll("[\n]", " "), Toast.LENGTH_LONG);
            LaunchApplication.getInstance().getAnalytics().trackEvent("INCOMING_SHARE", "NO_DICTIONARY");
            finish();
            return;
        }
        
        // get query text
        String text;
        String action = intent.getAction();
        String data = intent.getDataString();
        // Source priority: a non-empty "query" parameter of a VIEW intent's data URI, then
        // EXTRA_TEXT, then SearchManager.QUERY when EXTRA_TEXT is null or empty; a null result
        // becomes "". For example, a send intent with EXTRA_TEXT "  cat " yields "cat".
        if (Intent.ACTION_VIEW.equals(action) && data != null && !TextUtils.isEmpty(text = Uri.parse(data).getQueryParameter("query"))) {
            text = text.trim();
        } else {
            text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (TextUtils.isEmpty(text)) {
                text = intent.getStringExtra(SearchManager.QUERY);
            }
            if (text == null) {
                text = "";
            } else {
                text = text.trim();
            }
        }
        queryText = text;
        // Text made of whitespace only is empty after trimming and ends here with the no_match
        // toast.
        if (TextUtils.isEmpty(queryText)) {
            Toast.makeText(this, R.string.no_match, Toast.LENGTH_LONG).show();
            LaunchApplication.getInstance().getAnalytics().trackEvent("INCOMING_SHARE", "NOTHING_FOUND");
            finish();
            return;
        }
        LaunchApplication.getInstance().getAnalytics().trackEvent("INCOMING_SHARE", "RESULTS_FOUND");
        
        DownloadManager.clearFailures();
        
        // init activity fields
        for (DrawerGroup type : DrawerGroup.values()) {
            // Each DrawerGroup constant gets a reference to this activity.
            type.activity = this;
        }
                
        // The layout is built once per instance; a later intent reuses these views and only
        // refreshes the drawer items and the product.
        if (contentView == null) {

            // (re)create fragments
            if (getSupportFragmentManager().findFragmentById(R.id.translation_fragment) != null) {
                // Fragments that the framework restored are removed, and
                // executePendingTransactions below runs those removals at once, before the new
                // layout with the same container ids is inflated.
                getSupportFragmentManager().
                    beginTransaction().
                    remove(getSupportFragmentManager().findFragmentById(R.id.translation_fragment)).
                    commit();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.words_fragment) != null) {
                getSupportFragmentManager().
                    beginTransaction().
                    remove(getSupportFragmentManager().findFragmentById(R.id.words_fragment)).
                    commit();
            }
            getSupportFragmentManager().executePendingTransactions();
            
            // inflate layouts
            contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
            
            // add content
            getLayoutInflater().inflate(
                    ScreenLayoutUtils.isTablet() ? R.layout.share_activity_twopanes : R.layout.share_activity, 
                    (ViewGroup) contentView.findViewById(R.id.content_frame), 
                    true);
            
            // The drawer starts locked closed and is unlocked just below only when there is more
            // than one dictionary.
            setContentView(contentView);

            // set up drawer
            drawerLayout = (DrawerLayout) contentView.findViewById(R.id.drawer_layout);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            drawerToggle = new ShareDrawerToggle(this, 
                    this, 
                    drawerLayout, 
                    DictionaryUtils.resolveResourceId(this, R.drawable.ic_drawer));
            drawerLayout.setDrawerListener(drawerToggle);
            
            // set up sliding up panel
            slidingLayout = (SlidingUpPanelLayout) contentView.findViewById(R.id.sliding_layout);
            // Not every layout has the sliding panel, so it is null-checked here and in
            // updateSlidingPanel.
            if (slidingLayout != null) {
                slidingLayout.setPanelSlideListener(new SlidingPanelListener(this));
            }
            
            // set up drawer menu
            drawerList = (ExpandableListView) contentView.findViewById(R.id.left_drawer);
            drawerList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
            drawerList.setOnGroupClickListener(new GroupClickBlocker(this));
            drawerList.setOnChildClickListener(new ChildClickListener(this));
        }
        
        // enable/disable drawer
        drawerLayout.setDrawerLockMode(dictionaries.size() > 1 ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        
        // enable/disable action bar elements
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // With a single dictionary there is nothing to switch to, so the home button and up
        // indicator are shown only when more than one is available, matching the drawer lock mode.
        getSupportActionBar().setHomeButtonEnabled(dictionaries.size() > 1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(dictionaries.size() > 1);
        // Closes the drawer, which may still be open when a new intent arrives.
        drawerLayout.closeDrawer(drawerList);
        
        // generate menu items for all products that can be opened
        LinkedList<DrawerItem> productItems = new LinkedList<DrawerItem>();
        {
            // dictionaries
            DrawerItem groupItem = new DrawerItem(DrawerGroup.MY_DICTIONARIES,
                    R.drawable.drawer_my_dictionaries, BrandConfig.getInstance().myDictionariesLabel());
            Resources res = getResources();
            String pkg = getPackageName();
            for (Dictionary2 dict : dictionaries) {
                // Each dictionary becomes a child tagged with its Dictionary2, which
                // notifyDictionaryChanged matches by equals; names are joined with <br/> and
                // parsed as HTML so several names appear on separate lines.
                DrawerItem.addChild(groupItem, DrawerItem.withTag(
                        new DrawerItem(
                                DrawerGroup.MY_DICTIONARIES_PRODUCT,
                                dict.resolveIconId(res, pkg),
                                Html.fromHtml(dict.getNamesJoined("<br/>"))), 
                        dict));
            }
            productItems.add(groupItem);
        }
     
        // init adapter
        adapter = new DrawerAdapter(this, this, new ArrayList<DrawerItem>(productItems));
        drawerList.setAdapter(adapter);
        
        // open product specified by id or the last one opened earlier
        final Dictionary2 product;
        // A PRODUCT_ID extra is looked up in the catalog; otherwise the product opened earlier is
        // used.
        if (intent.hasExtra("PRODUCT_ID")) {
            product = DictionaryCatalog.getInstance().findProduct(intent.getStringExtra("PRODUCT_ID"));
        } else {
            product = LaunchApplication.getCurrentProduct();
        }
        // Falls back to the first dictionary when no product was found or it is not in the
        // filtered list, e.g. a PRODUCT_ID whose product is not of type DICTIONARY.
        notifyDictionaryChanged((product == null || !dictionaries.contains(product)) ? dictionaries.getFirst() : product);
    }
    
    /**
     * Needs navigator, wordsFragment and a non-empty queryText, which notifyDictionaryChanged
     * provides before calling it.
     */
    private void updateSlidingPanel() {
        // split the query into matches and pass them to the words fragment
        LinkedList<WordMatch> matches = TextSplitter.split(navigator.currentDictionary(), queryText);
        wordsFragment.setMatches(matches, queryText);
        
        // check if there are any dictionary items to show in the panel
        hasDictionaryItems = false;
        // Assignment inside the condition: the loop stops at the first match holding a valid item.
        for (WordMatch match : matches) {
            if ((hasDictionaryItems = AppUtils.containsValidItem(match.items))) {
                break;
            }
        }
                
        // calculate length of matched text
        int length = 0;
        // Sums the lengths of the matched pieces of text.
        for (WordMatch match : matches) {
            length += match.text.length();
        }
        
        // hide sliding panel when the whole text matched
        if (slidingLayout != null) {
            // The panel content is hidden when the pieces cover the whole query: pieces adding up
            // to 7 characters for a 7-character query hide it, 6 keep it visible.
            slidingLayout.findViewById(R.id.sliding_content).setVisibility(length == queryText.length() ? View.GONE : View.VISIBLE);

            // set default state of the panel            
            if (length == queryText.length()) {
                // Panel state: hidden on a full match, expanded when a piece has valid items,
                // collapsed otherwise, each with its own background.
                slidingLayout.setPanelState(PanelState.HIDDEN);
            } else  if (hasDictionaryItems) {
                slidingLayout.setPanelState(PanelState.EXPANDED);
                slidingLayout.findViewById(R.id.sliding_content).setBackgroundResource(R.drawable.slidingup_bg_down);
            } else {
                slidingLayout.setPanelState(PanelState.COLLAPSED);
                slidingLayout.findViewById(R.id.sliding_content).setBackgroundResource(R.drawable.slidingup_bg_up);
            }
        }
        
        // The action bar title depends on the dictionary, so it is refreshed after each rebuild.
        updateActionBar();
    }
    
    /**
     * Title and subtitle come from BrandConfig for the navigator's current dictionary;
     * invalidating the menu makes the translation fragment recompute which items are visible.
     */
    final void updateActionBar() {
        
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        
        // set action bar title and subtitle
        Dictionary currentDictionary = navigator.currentDictionary();
        getSupportActionBar().setTitle(BrandConfig.getInstance().getDictionaryName(currentDictionary, getApplicationContext()));
        getSupportActionBar().setSubtitle(BrandConfig.getInstance().getSubtitle(currentDictionary, getApplicationContext()));
        
        supportInvalidateOptionsMenu();
    }
    
    /**
     * Only one drawer exists, at position 0, matching getDrawerCount; other positions get null.
     */
    @Override
    protected final DrawerLayout getDrawerLayout(int position) {
        switch (position) {
            case 0:
                return drawerLayout;
            default: 
                return null;
        }
    }
    
    /**
     * One item is passed as a single-item bundle, several as a list bundle; the words fragment
     * creates spans only for matches with items, so items is not empty here.
     */
    final void showMatchTranslation(WordMatch match) {
        translationFragment.showFromArguments(match.items.size() == 1 ? 
                AppUtils.createItemBundle((WordItem) match.items.getFirst()) : 
                    AppUtils.createItemsBundle(match.items));
        translationFragment.setNoMatchState(false);
    }

    @Override
    protected final View getDrawerContent(int position) {
        switch (position) {
            case 0:
                return drawerList;
            default: 
                return null;
        }
    }

    @Override
    protected final ActionBarDrawerToggle getDrawerToggle(int position) {
        switch (position) {
            case 0:
                return drawerToggle;
            default: 
                return null;
        }
    }

    /**
     * Intentionally empty, so the base activity does no dictionary check of its own here.
     */
    @Override
    protected final void checkDictionaries() {
        // do nothing
    }

    /**
     * The action bar icon follows the current product unless the brand defines its own icon.
     */
    final void openDictionaryFlow() {
        if (!BrandConfig.getInstance().hasCustomIcon(this)) {
            getSupportActionBar().setIcon(LaunchApplication.getCurrentProduct().getRootIconId());
        }
    }

    /**
     * Called by the words fragment when no piece of the text has items: the translation pane shows
     * its no-match state.
     */
    final void finishLoading() {
        translationFragment.setNoMatchState(true);
        translationFragment.reset();
        supportInvalidateOptionsMenu();
    }
    
    @Override
    protected final int getDrawerCount() {
        return 1;
    }
    
    /**
     * Orientation decides between the bottom toolbar and menu items in
     * ShareTranslationFragment.onPrepareOptionsMenu, hence the menu refresh.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        supportInvalidateOptionsMenu();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIncomingIntent because onStart and onStop use it even when the
        // activity finishes early.
        appIndex = new AppIndexClient(this);
        handleIncomingIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The translation fragment gets the key first and may consume it.
        if (translationFragment != null && translationFragment.onBackKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIncomingIntent reads getIntent(), so the new intent must be stored first.
        setIntent(intent);
        handleIncomingIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Opens the app's launcher activity in a new cleared task and closes the share screen.
        // With dictionary items, the word is the selected span's word or else the controller's
        // current word, and a path bundle is used only if its real list id is one of the
        // dictionary's lists; otherwise the current list index is used.
        case R.id.launch: {
            Bundle arguments = null;
            if (hasDictionaryItems) {
                WordItem current = wordsFragment.selectedSpan != null
                        ? wordsFragment.selectedSpan.word
                        : translationFragment.translationController.getCurrentWord();
                if (navigator.currentDictionary().getConfig().getDictionaryLists().contains(current.getRealListId())) {
                    arguments = WordsActivity.createLaunchBundleWithPath(LaunchApplication.getCurrentProduct(), 
                            current.getRealListId(), 
                            null, 
                            current.getSourceId(), 
                            null);
                }
            }
            if (arguments == null) {
                arguments = WordsActivity.createLaunchBundle(
                        LaunchApplication.getCurrentProduct(), 
                        navigator.currentDictionary().getCurrentListIndex(), 
                        null);
            }
            startActivity(getPackageManager().
                    getLaunchIntentForPackage(getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                    putExtras(arguments));
            finish();
            return true;
        }
        // Clears the current word first; only a successful direction switch reselects the list and
        // rebuilds the panel for the new direction.
        case R.id.direction:
            translationFragment.translationController.setCurrentWord((WordItem) null);
            translationFragment.reset();
            Dictionary currentDictionary = navigator.currentDictionary();
            if (currentDictionary.switchCurrentDirection()) {
                navigator.selectById(currentDictionary.getCurrentListIndex());
                updateSlidingPanel();
                supportInvalidateOptionsMenu();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            updateActionBar();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Without a translation fragment the search key is consumed and nothing happens.
        return translationFragment == null ? true : translationFragment.expandToolbars();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect and disconnect pair with onStart and onStop; a SHARE action is started only when
        // a query exists.
        appIndex.connect();
        if (!TextUtils.isEmpty(queryText)) {
            appIndex.startAction(ActionType.SHARE, null, queryText);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        appIndex.disconnect();
    }

    /**
     * Used by the translation fragment's menu code; drawerLayout and drawerList exist only after
     * the layout is built.
     */
    final boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerList);
    }    
}
