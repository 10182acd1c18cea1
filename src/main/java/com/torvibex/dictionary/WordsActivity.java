/*
 * Hosts a product dictionary's word list and, in layouts that include it, its translation pane,
 * inside a layout with one or two drawers. onCreate either finishes at once or reopens the active
 * dictionary and builds an ActivityResultCallback. It then shows a splash layout and hands that
 * callback to engineCallback, or invokes the callback directly. The static openDictionary copies
 * the launch extras into SettingsStore, removes them from the intent, makes sure the engine is
 * loaded, inflates the layout and installs a new words fragment. Activity results that arrive
 * while the splash layout is shown are queued in pendingResults and replayed in order by
 * flushPendingResults. The selected list hierarchy travels as an int array under
 * "launch_state_hierarchy_path" through launch bundles and saved state.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ChildDrawerActivity;
import com.torvibex.NodeType;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.LayoutMode;
import com.evrivo.branding.ViewState;
import com.evrivo.branding.favorites.ImportFavouritesDialog;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryType;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.base.EngineBootstrap;
import com.evrivo.core.remote.RemoteDictionaryRegistry;
import com.evrivo.search.SearchMode;
import com.evrivo.translation.ListLinkState;
import com.evrivo.widget.ImageViewDrawNotify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.CatalogActivity;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.DrawerItem;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.PendingAction;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.WissenwertesActivity;
import tr.com.velriza.dictionaries.Callback;
import tr.com.velriza.dictionaries.ProductEntry;

public class WordsActivity extends ChildDrawerActivity implements DrawerHost {
	/**
	 * Set by both setContentView overrides; isSplashShowing compares it with the splash layout,
	 * and it stays null until the first setContentView call.
	 */
	private Integer layoutId = null;
    WordsFragment wordsFragment;
    TranslationFragment translationFragment;
    EngineController dictionaryEngine;
	public WordListNavigator dictionaryHolder;
	private AdGate engineCallback = new AdGate(this);
	private String gamesTag = "games";
	/**
	 * Results queued by onActivityResult while the splash layout is shown, kept in arrival order
	 * so flushPendingResults replays the oldest first.
	 */
	private List pendingResults = new LinkedList();

    /**
     * Indices of the selected list hierarchy, passed to selectLists in openDictionary and written
     * back by onSaveInstanceState; null until restoreHierarchyPath runs.
     */
    List hierarchyPath = null;
    
    /**
     * Passes no path and an idx of -1, so the bundle carries neither the hierarchy key nor
     * "launch_state_idx".
     */
    public static Bundle createLaunchBundle(Dictionary2 product, int dir, String word) {
    	return createLaunchBundleWithPath(product, dir, null, -1, word);
    }

	/**
	 * The "force" flag makes onCreate keep the activity even when it is not the task root and skip
	 * the splash, and makes openDictionary skip Navigator.handleLaunchIntent.
	 */
	public static Bundle createLaunchBundleWithPath(Dictionary2 product, int dir, List hierarchyPath, int idx, String word) {
		Bundle b = new Bundle();
		b.putString("launch_state_product", product.name);
		b.putInt("launch_state_dir", dir);
		saveHierarchyPath(b, hierarchyPath);
		// A negative idx leaves the key out, and openDictionary then stores a null pending list id
		// rather than -1.
		if (idx >= 0) {
		    b.putInt("launch_state_idx", idx);
		}
		b.putString("launch_state_word", word);
        b.putBoolean("force", true);
        return b;
    }

	/**
	 * Always replaces hierarchyPath with a new list, which is empty when the key is missing or
	 * maps to null; for example the array [2, 5] becomes the list [2, 5].
	 */
	private void restoreHierarchyPath(Bundle savedInstanceState) {
		int[] hierarchyPathArray = null;
		int hierarchyPathLength = 0;
		if (savedInstanceState.containsKey("launch_state_hierarchy_path")) {
		   hierarchyPathArray = savedInstanceState.getIntArray("launch_state_hierarchy_path");
		   if (hierarchyPathArray != null) {
		       hierarchyPathLength = hierarchyPathArray.length;
		   }
		}
		hierarchyPath = new ArrayList(hierarchyPathLength);
		for (int i = 0; i < hierarchyPathLength; i++) {
		   hierarchyPath.add(hierarchyPathArray[i]);
		}
	}

	/**
	 * Only a non-null, non-empty path is written, so an empty path leaves the key absent, and
	 * restoreHierarchyPath reads that back as an empty list; each element must be an Integer for
	 * the unboxing cast.
	 */
	private static void saveHierarchyPath(Bundle b, List hierarchyPath) {
		if (hierarchyPath != null) {
		    int hierarchyPathLength = hierarchyPath.size();
		    if (hierarchyPathLength > 0) {
		        int[] hierarchyPathArray = new int[hierarchyPathLength];
		        for (int i = 0; i < hierarchyPathLength; i++) {
		            hierarchyPathArray[i] = (Integer) hierarchyPath.get(i);
		        }
	  		    b.putIntArray("launch_state_hierarchy_path", hierarchyPathArray);
		    }
		}
	}

	/**
	 * The words fragment sees each result first, and the static translation handler runs only if
	 * the fragment did not consume it and a translation pane exists; wordsFragment must already
	 * have been set by openDictionary.
	 */
	private void handleActivityResult(ActivityResult result) {
    	if (!wordsFragment.handleActivityResult(this, result.requestCode, result.resultCode, result.data)
    		&& translationFragment != null) {
        	TranslationFragment.handleActivityResult(result.requestCode, result.resultCode, result.data);
    	}
    }

	/**
	 * Applies the launch extras, opens the requested product and builds the word list screen.
	 * Returns false when the activity navigated elsewhere instead.
	 */
	static boolean openDictionary(WordsActivity activity, Bundle savedInstanceState, Boolean showCatalog) {
		final Intent intent = activity.getIntent();
		LaunchApplication.getInstance().getAnalytics().setCampaignUrl(intent.getData());
		final Bundle extras;
		if (intent.getExtras() == null) {
			extras = null;
		} else {
			// A snapshot taken before the launch keys are removed further down, so the catalog
			// intent can still receive them.
			extras = new Bundle(intent.getExtras());
		}

		// On recreation the saved state wins over the extras; on a first launch with no extras,
		// hierarchyPath keeps its current value.
		if (savedInstanceState == null) {
			if (extras != null) {
				activity.restoreHierarchyPath(extras);
			}
		} else {
			activity.restoreHierarchyPath(savedInstanceState);
		}

		// Linear search by name in which the first match wins; an unknown name leaves product null
		// and every settings write below is skipped.
		if (intent.hasExtra("launch_state_product")) {
			final List products = DictionaryCatalog.getInstance().getProducts();
			final String productName = intent.getStringExtra("launch_state_product");
			Dictionary2 product = null;
			final Iterator iterator = products.iterator();
			while (iterator.hasNext()) {
				final Dictionary2 candidate = (Dictionary2) iterator.next();
				if (productName.equals(candidate.name)) {
					product = candidate;
					break;
				}
			}

			if (product != null) {
				// The engine is reopened unless "dont_reopen_engine" is present and the product is
				// already the current one.
				if (!intent.hasExtra("dont_reopen_engine") || product != LaunchApplication.getCurrentProduct()) {
					RemoteDictionaryRegistry.open(product, false);
				}
				SettingsStore.loadSettings(activity);
				SettingsStore.setActiveListIndex(intent.getIntExtra("launch_state_dir", 0));
				// The pending list id is null when no index was passed, otherwise the passed
				// index.
				SettingsStore.setPendingListId(intent.getExtras().containsKey("launch_state_idx")
						? Integer.valueOf(intent.getExtras().getInt("launch_state_idx", -1)) : null);
				final String word = intent.getExtras().getString("launch_state_word");
				// A missing word is stored as the empty string, and the search always starts in
				// headword mode.
				SettingsStore.setSearchWord(word == null ? "" : word);
				SettingsStore.setSearchType(SearchMode.HEADWORD);
				SettingsStore.saveState(activity);
				Navigator.savePosition(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, product.name);
				final PendingAction pendingAction = PendingAction.readPending(intent.getExtras());
				final ListLinkState path = ListLinkState.fromBundle(intent.getExtras());
				// Only an OPEN_PATH action that comes with a readable link path is registered
				// again as pending.
				if (pendingAction != null && pendingAction.equals(PendingAction.OPEN_PATH) && path != null) {
					PendingAction.setPending(pendingAction, path);
				}
			}
		}

		// The launch keys are stripped so they are not applied again when this intent is read
		// later; "force" is deliberately kept.
		intent.removeExtra("launch_state_product");
		intent.removeExtra("launch_state_dir");
		intent.removeExtra("launch_state_hierarchy_path");
		intent.removeExtra("launch_state_idx");
		intent.removeExtra("launch_state_word");
		intent.removeExtra("KEY_BUNDLE_PENDING");
		intent.removeExtra("KEY_BUNDLE_URI_LINK");

		final boolean opened;
		// Every branch except the one that builds the screen yields false: a fresh launch without
		// "force" that Navigator does not handle, no current product, an engine that fails to
		// load, or a redirect to the catalog.
		if (savedInstanceState == null && !intent.hasExtra("force") && !Navigator.handleLaunchIntent(activity)) {
			opened = false;
		} else if (LaunchApplication.getCurrentProduct() == null) {
			Navigator.restoreLastState(activity);
			opened = false;
		} else {
			EngineBootstrap.init(activity.getApplicationContext());
			activity.dictionaryEngine = ((LaunchApplication) activity.getApplication()).getEngineController(activity);
			// The engine is loaded only if it is not ready yet; any result other than SUCCESS
			// hands control to Navigator.navigateOrDefer.
			if (!activity.dictionaryEngine.isEngineReady() && activity.dictionaryEngine.ensureEngine(false) != LoadResult.SUCCESS) {
				Navigator.navigateOrDefer(null, activity, AnalyticsEvent.MY_DICTIONARIES_PRODUCT, null);
				opened = false;
			} else {
				activity.dictionaryHolder = WordListNavigator.create(activity.dictionaryEngine.getEngine());
				// The restored hierarchy is applied only when the engine has a current dictionary.
				if (activity.dictionaryHolder.currentDictionary() != null) {
					activity.dictionaryHolder.currentDictionary().selectLists(activity.hierarchyPath);
				}
				final Context applicationContext = LaunchApplication.getInstance().getApplicationContext();
				BrandConfig.getInstance().initialize(applicationContext);

				// A null showCatalog counts as false; when it is true the copied extras are
				// forwarded to the catalog along with "force".
				if (showCatalog != null && showCatalog) {
					final Intent catalogIntent = new Intent(activity, CatalogActivity.class);
					if (extras != null) {
						catalogIntent.putExtras(extras);
					}
					Navigator.startFromDrawer(activity, catalogIntent.putExtra("force", true));
					opened = false;
				} else {
					// Primary mode uses the single-drawer layout, and any other mode uses the
					// two-drawer layout that getDrawerLayout and getDrawerContent look into for
					// index 1.
					final View view = activity.getLayoutInflater()
							.inflate(BrandConfig.getInstance().defaultMode() == ViewState.MODE_PRIMARY
									? R.layout.mdrawer_layout : R.layout.lr_drawers_layout, null);
					activity.getLayoutInflater()
							.inflate(BrandConfig.getInstance().getWordsLayout(activity.dictionaryHolder.currentDictionary()),
									(ViewGroup) view.findViewById(R.id.content_frame), true);
					BrandConfig.getInstance().setupActivity(activity);
					// Runs the drawer-closed logic once so that the search views in the action bar
					// start in their visible state.
					activity.onDrawersClosed();
					activity.getSupportActionBar().show();
					// The override records the root view's id in layoutId, replacing the splash
					// layout id.
					activity.setContentView(view);

					final FragmentManager fragmentManager = activity.getSupportFragmentManager();
					activity.wordsFragment = (WordsFragment) fragmentManager.findFragmentById(R.id.words_fragment_in);
					final FragmentTransaction transaction = fragmentManager.beginTransaction();
					// A words fragment restored by the fragment manager is removed and a new one
					// is added under the tag "wordsFragment"; commitAllowingStateLoss does not
					// throw if state was already saved, and the commit runs asynchronously.
					if (activity.wordsFragment != null) {
						transaction.remove(activity.wordsFragment);
					}
					activity.wordsFragment = BrandConfig.getInstance().createWordsFragment(activity.dictionaryHolder.currentDictionary());
					transaction.add(R.id.words_fragment_in, activity.wordsFragment, "wordsFragment");
					transaction.commitAllowingStateLoss();
					// Stays null in layouts without a translation pane, and every later use checks
					// for that.
					activity.translationFragment = (TranslationFragment) fragmentManager.findFragmentById(R.id.translation_fragment);
					activity.onChildDrawerSetup(view);

					if (!BrandConfig.getInstance().hasCustomIcon(activity)) {
						activity.getSupportActionBar().setIcon(LaunchApplication.getCurrentProduct().getRootIconId());
					}

					// In an AEB session the padding view above the translation pane is hidden.
					if (activity.dictionaryEngine.getSession() == DictionaryType.AEB
							&& view.findViewById(R.id.translation_top_padding) != null) {
						view.findViewById(R.id.translation_top_padding).setVisibility(View.GONE);
					}

					// Results queued during the splash are replayed only now, because
					// handleActivityResult needs wordsFragment.
					activity.flushPendingResults();

					// Consumes the pending dialog action and shows its second value as the message
					// of an OK dialog.
					if (PendingAction.isPending(PendingAction.SHOW_DIALOG)) {
						CommonDialog.createOk(activity, (String) PendingAction.takePending().second).show();
					}
					opened = true;
				}
			}
		}
		return opened;
	}
    
    private boolean isSplashShowing() {
    	return layoutId != null && R.layout.splash_brand == layoutId;
    }
    
    /**
     * Handles the head of the queue before removing it, so a result whose handling throws stays
     * queued.
     */
    final void flushPendingResults() {    	
    	while (pendingResults.size() > 0) {
    		handleActivityResult((ActivityResult) pendingResults.get(0));
    		pendingResults.remove(0);
    	}
    }
    
	@Override
	protected final DrawerLayout getDrawerLayout(final int index) {
		// Index 0 comes from the superclass, index 1 exists only in secondary mode, in line with
		// getDrawerCount, and any other index gives null.
		return index == 0
		? super.getDrawerLayout(index)
		: (index == 1 && BrandConfig.getInstance().defaultMode() == ViewState.MODE_SECONDARY
		? (DrawerLayout) findViewById(R.id.second_drawer_layout)
		: null);
	}

	@Override
    public final void onItemSelected2(final DrawerItem item) {
    	updateTitle();
	}


	@Override
    public final boolean handleNavItem(MenuItem item) { // navigator entry selected
    	boolean handled = true;

        switch (item.getItemId()) {
        case R.id.favorites:
        	// While favourites are still loading, a dialog with a FavoritesOpener is shown instead
        	// of opening the favourites screen.
        	if (BrandConfig.getInstance().isFavouritesLoading()) {
        		new ImportFavouritesDialog(this, new FavoritesOpener(this)).show();
        	} else {
                startActivity(new Intent(this, FavoritesActivity.class).putExtra("w", NodeType.PRODUCT));
        	}
            break;

        case R.id.history:
            startActivity(new Intent(this, HistoryActivity.class).putExtra("w", NodeType.PRODUCT));
            break;

        case R.id.hide_settings:
        	startActivity(new Intent(this, SettingsHideBlocksActivity.class).putExtra("w", NodeType.PRODUCT));
            break;

        case R.id.wissenwertes:
        	// When there is exactly one cached block and it is not a category, its entry opens
        	// straight into a translation screen with actions, swipe and running heads turned off
        	// and its word as the title; zero blocks, several blocks or a single category open the
        	// list screen.
        	if (BrandConfig.getInstance().getCachedBlocks(dictionaryEngine).size() == 1
        			&& !((ProductEntry) BrandConfig.getInstance().getCachedBlocks(dictionaryEngine).get(0)).isCategory) {
        		final WordItem launchParams = dictionaryEngine
        				.getDictionary(((ProductEntry) BrandConfig.getInstance().getCachedBlocks(dictionaryEngine).get(0)).listNumber)
        				.selectWordIndex(-1)
        				.buildItemWithOptions(null, 0, false, false);
        		launchParams.setNotFromDictionary();
				final Bundle flags = new Bundle();
				flags.putBoolean("flag_no_actions", true);
				flags.putString("flag_title", launchParams.getWord());
				flags.putBoolean("flag_no_swipe_no_running_heads", true);
        		Bundle b = new Bundle();		
        		b.putBundle("flags", flags);
        		AppUtils.startTranslation(this, AppUtils.createItemBundleWithExtras(launchParams.copy(), b));
        	} else {
        		startActivity(new Intent(this, WissenwertesActivity.class).putExtra("w", NodeType.PRODUCT));
        	}
        	break;

        default:
            handled = false;
            break;
        }

        return handled;
	}

	@Override
	public final NodeType getAppMode() {
		return NodeType.PRODUCT;
	}

	@Override
	protected final View getDrawerContent(final int index) {
		return index == 0
		? super.getDrawerContent(index)
				: (index == 1 && BrandConfig.getInstance().defaultMode() == ViewState.MODE_SECONDARY
				? findViewById(R.id.right_drawer)
						: null);
	}

    @Override
    protected final String getActivityName() {
        // Tablets report the combined list and article screen.
        return ScreenLayoutUtils.isTablet() ? "Word List + Article" : "Word List";
    }

	@Override
	protected final void applyActionBarTheme() {
		super.applyActionBarTheme();

		// The padding view takes the action bar background only when an engine holder exists and
		// the layout contains that view.
		if (BrandConfig.getInstance().getEngineHolder() != null
				&& findViewById(R.id.translation_top_padding) != null) {
			BrandConfig.getInstance().getEngineHolder().applyActionBarBackground(findViewById(R.id.translation_top_padding));
		}
	}

	@Override
	protected final void updateTitle() {
		// Does nothing until openDictionary has created dictionaryHolder.
		if (dictionaryHolder != null) {
			final BrandConfig brand = BrandConfig.getInstance();
			final Dictionary dictionary = dictionaryHolder.currentDictionary();
			final ActionBar actionBar = getSupportActionBar();
			final Context appContext = getApplicationContext();

			// When the catalog has dictionaries and the current one has no paired dictionary, the
			// full app name is shown with no subtitle; otherwise the brand supplies the name and
			// the subtitle.
			if (DictionaryCatalog.getInstance().hasDictionaries() && !dictionary.hasPairedDictionary()) {
				actionBar.setTitle(R.string.mapp_name_full);
				actionBar.setSubtitle(null);
			} else {
				actionBar.setTitle(brand.getDictionaryName(dictionary, appContext));
				actionBar.setSubtitle(brand.getSubtitle(dictionary, appContext));
			}

			// The options menu is rebuilt only for brands that support offline use.
			if (BrandConfig.getInstance().supportsOffline()) {
				supportInvalidateOptionsMenu();
			}
		}
	}

	@Override
	protected final int getDrawerCount() {
		// One drawer in primary mode and two in any other mode.
		return BrandConfig.getInstance().defaultMode() == ViewState.MODE_PRIMARY
		? 1
				: 2;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final ActivityResult result = new ActivityResult(requestCode, resultCode, data);

		// While the splash is shown, results are only queued; otherwise earlier queued results are
		// handled first so the order is preserved.
		if (isSplashShowing()) {
			pendingResults.add(result);
		} else {
			flushPendingResults();
			handleActivityResult(result);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		supportInvalidateOptionsMenu();

		// Column weights are applied only once the engine is ready.
		if (dictionaryEngine != null && dictionaryEngine.isEngineReady()) {
			ScreenLayoutUtils.applyColumnWeights(getResources(), getContentContainer());
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme and the brand dictionary are set before super.onCreate.
		setTheme(R.style.ContainerTheme);
		BrandConfig.getInstance().applyDictionary(this, null);
		super.onCreate(savedInstanceState);
		final Intent beenCreated = getIntent();
		// A task root or the exit flag keeps the activity; any other instance finishes unless it
		// has "force" or one of the two notification extras.
		boolean flush = isTaskRoot();

		if (getIntent().getBooleanExtra(LaunchApplication.KEY_EXIT, false)) {
			showTranslation(new ActivityFinisher(this));
			flush = true;
		}

		if (!flush && !beenCreated.hasExtra("force")
				&& !(beenCreated.hasExtra("base_from_notification")
						|| beenCreated.hasExtra("ads_from_notification"))) {
			finish();
		} else {			
			// The brand's active dictionary is reopened and saved as the navigation position
			// unless "dont_reopen_engine" is present.
			if (!getIntent().hasExtra("dont_reopen_engine")) {
				final Dictionary2 product = BrandConfig.getInstance().activeDictionary();

				if (product != null) {
					RemoteDictionaryRegistry.open(product, false);
					BrandConfig.getInstance().applyDictionary(this, null);
					Navigator.savePosition(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, product.name);
				}
			}

			final Callback openCallback = new ActivityResultCallback(this, savedInstanceState);

			// With a branded splash and no "force", a restored words fragment is removed, the
			// action bar is hidden, and the splash image and the callback are handed to
			// engineCallback; otherwise the callback runs at once with false.
			if (BrandConfig.getInstance().hasSplash() && !getIntent().hasExtra("force")) {
				final Fragment f = getSupportFragmentManager().findFragmentById(R.id.words_fragment_in);

				if(f != null){
					getSupportFragmentManager().beginTransaction().remove(f).commit();
				} // show splash screen while engine loads

				getSupportActionBar().hide();
				setContentView(R.layout.splash_brand);
				engineCallback.start((ImageViewDrawNotify) findViewById(R.id.iv_splash_view), openCallback);
			} else {
				openCallback.onResult(false);
			}
		}
	}

	@Override
	public final AnalyticsEvent currentType() {
        // Requires a current product, and only a product of known type maps to an analytics event.
        final Dictionary2 product = LaunchApplication.getCurrentProduct();
   		return product.isKnownType() ? AnalyticsEvent.MY_DICTIONARIES_PRODUCT : null;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The menu shows only if the superclass agrees and any existing engine is ready; the brand
		// adds its items only while the splash is not shown.
		boolean show = super.onCreateOptionsMenu(menu);

		if (dictionaryEngine != null) {
			show &= dictionaryEngine.isEngineReady();
		}

		if (show && !isSplashShowing()) {
			BrandConfig.getInstance().createOptionsMenu(this, menu, dictionaryEngine, dictionaryHolder);
		}

		return show;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Evaluation order: the splash consumes every key, then the translation pane, then the
		// words fragment, then the superclass; wordsFragment must exist once the splash is gone.
		return isSplashShowing() || translationFragment != null && translationFragment.onBackKey(keyCode)
				|| wordsFragment.onKeyDown(keyCode)
				|| super.onKeyDown(keyCode, event);
	}

	@Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Hides the keyboard so it does not stay over an open menu.
        DictionaryUtils.hideKeyboard(wordsFragment.getView());
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onResume() {
    	// make sure we're on the relevant dictionary.
    	super.onResume();
    	// Navigation is triggered if the brand's active dictionary is not open; failing that, if a
    	// license exists and the current product is not open.
    	Dictionary2 launchDictionary = BrandConfig.getInstance().activeDictionary();
    	boolean loadOnResume = launchDictionary != null && !BrandConfig.getInstance().isDictionaryOpen(this, launchDictionary);

		if  (!loadOnResume) {
			launchDictionary = LaunchApplication.getCurrentProduct();

			if (LaunchApplication.hasLicense() && !BrandConfig.getInstance().isDictionaryOpen(this, launchDictionary)) {
				loadOnResume = true;
			}
		}

		if (loadOnResume) {
			Navigator.navigateOrDefer(null, this, AnalyticsEvent.MY_DICTIONARIES_PRODUCT, launchDictionary);
		}

    	// A pending request to open the manage screen is consumed before navigating, so it runs
    	// once.
    	if (PendingAction.isPending(PendingAction.OPEN_MANAGE)) {
    		PendingAction.takePending();
    		Navigator.navigate(this, AnalyticsEvent.MY_DICTIONARIES_MANAGE);
    	}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the hierarchy so restoreHierarchyPath can read it back on recreation.
		saveHierarchyPath(outState, hierarchyPath);
	}

	@Override
	public boolean onSearchRequested() {
		// Without a translation pane the request is accepted; otherwise the pane's expandToolbars
		// decides.
		return translationFragment == null || translationFragment.expandToolbars();
	}

	@Override
	public void setContentView(final int layoutResID) {
		layoutId = layoutResID;
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(final View view) {
		layoutId = view.getId();
		super.setContentView(view);
	}

	@Override
	protected final void onDrawersClosed() {
		super.onDrawersClosed();
		final int defaultHeight = BrandConfig.getInstance().defaultHeight(this);

		// Only the two search layout modes react; views tagged "hide_on_drawer_open" are hidden
		// while any drawer is open and shown again, with focus returned to the custom view, once
		// all drawers are closed.
		if (defaultHeight == LayoutMode.SEARCH_FULL || defaultHeight == LayoutMode.SEARCH_COMPACT) {
			final ActionBar actionBar = getSupportActionBar();

			if (actionBar != null) {
				final View custom = actionBar.getCustomView();

				if (custom != null) {
					final int state = isAnyDrawerOpen() ? View.GONE : View.VISIBLE;
					AppUtils.setVisibilityByTag(custom, "hide_on_drawer_open", state);

					if (state == View.VISIBLE) {
						custom.requestFocus();
					}
				}
			}
		}
	}

}
