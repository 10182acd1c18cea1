/*
 * Builds and drives the navigation drawer: an ExpandableListView of DrawerItem groups inside a
 * DrawerLayout. create picks StandaloneMenuBuilder when the catalog has a single product. The
 * constructor wires the list listeners and the NavDrawerToggle and keeps the drawer locked closed.
 * The drawer is unlocked and filled once updateDrawer runs. updateDrawer rebuilds the item tree
 * from catalog, brand and account state, and every purchase, product list, activation, logout or
 * result callback triggers it. The listener classes reach back into adapter, selectedItem,
 * pendingLogoReset and the two listeners through package access.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.NavDrawerActivity;
import com.torvibex.component.activation.model.Credentials;
import com.torvibex.dictionary.FontInfo;
import com.torvibex.dictionary.FontManager;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import tr.com.velriza.dictionaries.iap.IvsListener;
import tr.com.velriza.dictionaries.iap.IvsSettings;

public class DrawerController
  implements PurchaseListener, IvsListener, ResultCallback, ActivationListListener
{
  static final SharedPreferences prefs = SharedPrefsType.getPrefs(LaunchApplication.getInstance(), SharedPrefsType.Drawer);
  public final DrawerLayout drawerLayout;
  public final ExpandableListView listView;
  public final ActionBarDrawerToggle drawerToggle;
  public final ActionBarActivity activity;
  /**
   * Replaced with a fresh instance on each updateDrawer; the click and expand listeners read it.
   */
  DrawerAdapter adapter;
  /**
   * Passed to the hosting DrawerHost whenever the action bar or drawer is refreshed.
   */
  DrawerItem selectedItem;
  /**
   * Set by NavDrawerToggle after a deferred action ran on close; refreshAdapter consumes it once.
   */
  boolean pendingLogoReset;
  /**
   * Told true when the drawer opens and false when it closes.
   */
  ToggleListener stateListener;
  /**
   * Run on every drawer state change.
   */
  ActionCallback scrollListener;

  public static DrawerController create(NavDrawerActivity activity, View rootView)
  {
    // A single-product catalog uses the StandaloneMenuBuilder variant instead of this class.
    if (DictionaryCatalog.getInstance().hasSingleProduct()) {
      return new StandaloneMenuBuilder(activity, rootView);
    }
    return new DrawerController(activity, rootView);
  }

  protected DrawerController(NavDrawerActivity activity, View rootView)
  {
    this.activity = activity;
    this.drawerLayout = ((DrawerLayout)rootView.findViewById(R.id.drawer_layout));
    // Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED; updateDrawer later sets 0 (unlocked),
    // so the drawer cannot be opened before its first build.
    this.drawerLayout.setDrawerLockMode(1);
    this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388611);
    this.listView = ((ExpandableListView)rootView.findViewById(R.id.left_drawer));
    this.listView.setChoiceMode(1);
    this.listView.setOnGroupClickListener(new GroupClickListener(this));
    this.listView.setOnGroupExpandListener(new GroupExpandListener(this));
    this.listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
    this.listView.setOnChildClickListener(new ChildClickListener(this));
    // The toggle is also the drawer listener, so its open, close and state callbacks drive this
    // controller.
    this.drawerToggle = new NavDrawerToggle(this, activity, this.drawerLayout, DictionaryUtils.resolveResourceId(activity, R.drawable.ic_drawer), activity);
    this.drawerLayout.setDrawerListener(this.drawerToggle);
  }

  protected void onContextAttached(Context context)
  {
  }

  /**
   * The activity must implement DrawerHost, or the cast below fails.
   */
  void updateActionBar() {
    this.activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
    ((DrawerHost)this.activity).onItemSelected2(this.selectedItem);
    this.activity.supportInvalidateOptionsMenu();
  }

  protected void showDialog(ActionBarActivity activity)
  {
    Dialogs.showHelpDialog(activity);
  }

  public static void applyBranding(View rowView, TextView textView, Context context)
  {
    BrandConfig brandConfig = BrandConfig.getInstance();
    FontInfo fontInfo = brandConfig.nullFont();
    if (fontInfo != null) {
      TypefaceUtils.setTypeface(textView, FontManager.loadTypeface(context.getAssets(), fontInfo.fileName));
    }
    // A negative height keeps the row's default minimum height; 0 or more is applied.
    int rowHeight = brandConfig.listItemHeight(context);
    if (rowHeight >= 0)
      rowView.setMinimumHeight(rowHeight);
  }

  @Override
  public final void onResult(HashSet paramHashSet, ArrayList paramArrayList)
  {
    updateDrawer();
  }

  /**
   * Returns top-level groups in fixed order: My dictionaries, optional Favorites and History,
   * optional Study, optional Wissenswertes, Find dictionary, optional sound and IVS entries,
   * Settings, Info. The "manage" child is added only when something is downloaded, so two
   * downloaded products give four children (two products, manage, restore) and none gives only
   * restore.
   */
  protected ArrayList buildItems() {
    ArrayList localArrayList = new ArrayList();
    DrawerItem group = new DrawerItem(AnalyticsEvent.MY_DICTIONARIES);
    LinkedList downloadedProducts = DictionaryCatalog.getDownloadedProducts();

    if (!downloadedProducts.isEmpty()) {
      this.activity.getResources();
      this.activity.getPackageName();
      Iterator productIterator = downloadedProducts.iterator();
      while (productIterator.hasNext()) {
        Dictionary2 product = (Dictionary2)productIterator.next();
        group.addChild(new DrawerItem(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, product));
      }
      group.addChild(new DrawerItem(AnalyticsEvent.MY_DICTIONARIES_MANAGE));
    }
    group.addChild(new DrawerItem(AnalyticsEvent.MY_DICTIONARIES_RESTORE, null, AppUtils.getRestoreText(this.activity)));
    localArrayList.add(group);

    // Favorites and History appear as top-level items only for a Hebrew locale.
    if (BrandConfig.getInstance().isHebrewLocale()) {
      localArrayList.add(new DrawerItem(AnalyticsEvent.FAVORITES));
      localArrayList.add(new DrawerItem(AnalyticsEvent.HISTORY));
    }

    if (com.evrivo.core.DictionaryType.detectCurrent().isFullDictionary() && LaunchApplication.getInstance().isStudyEnabled()) {
      group = new DrawerItem(AnalyticsEvent.STUDY);
      BrandConfig.getInstance();
      BrandConfig.prepareDefaults();
      group.addChild(new DrawerItem(AnalyticsEvent.FLASHCARD));
      Iterator featureIterator = LaunchApplication.getCurrentProduct().getAvailableFeatures(this.activity).iterator();
      while (featureIterator.hasNext()) {
        DictionaryFeature feature = (DictionaryFeature)featureIterator.next();
        // Only hangman, PONS and spelling features map to drawer items; any other feature adds
        // nothing.
        switch (feature) {
        case HANGMAN:
            group.addChild(new DrawerItem(AnalyticsEvent.HANGMAN));
            break;
          case PONS:
            group.addChild(new DrawerItem(AnalyticsEvent.PONS_GAMES));
            break;
          case SPELLING:
            group.addChild(new DrawerItem(AnalyticsEvent.SPELLING_GAME));
            break;
        }
      }
      if (group.children.size() > 0) {
        localArrayList.add(group);
      }
    }
    if ((BrandConfig.getInstance().showsWissenswertes()) && (DictionaryUtils.canShowWissenswertes()) && (!BrandConfig.getInstance().getCachedBlocks(LaunchApplication.getInstance().getEngineController()).isEmpty())) {
      localArrayList.add(new DrawerItem(AnalyticsEvent.WISSENSWERTES));
    }
    group = new DrawerItem(AnalyticsEvent.FIND_DICTIONARY);
    CatalogFilter catalogFilter = CatalogFilter.getInstance();
    catalogFilter.getFilteredItems();
    Iterator filterIterator = catalogFilter.getAvailableFilters().iterator();
    while (filterIterator.hasNext()) {
      FilterType filterType = (FilterType)filterIterator.next();
      // Every available filter except BUYED gets its own entry.
      if (filterType != FilterType.BUYED) {
        group.addChild(new DrawerItem(AnalyticsEvent.FIND_DICTIONARY_STATE, filterType));
      }
    }
    localArrayList.add(group);
    if (BrandConfig.getInstance().showsSounds()) {
      localArrayList.add(new DrawerItem(AnalyticsEvent.FIND_DICTIONARY_SERIAL));
      if ((ProductProperty.isIvsOn())) {
        // The IVS item carries whether the stored credentials are complete.
        boolean bool = !Credentials.fromStorage(new IvsSettings(this.activity)).isIncomplete();
        localArrayList.add(new DrawerItem(AnalyticsEvent.IVS_LOGIN, Boolean.valueOf(bool)));
      }
    }
    localArrayList.add(new DrawerItem(AnalyticsEvent.SETTINGS));
    // Software info is always first; the other info children depend on brand settings and catalog
    // URLs.
    DrawerItem infoGroup = new DrawerItem(AnalyticsEvent.INFO).addChild(new DrawerItem(AnalyticsEvent.INFO_SOFTWARE));
    if (BrandConfig.getInstance().extraLanguages().length > 0) {
      infoGroup.addChild(new DrawerItem(AnalyticsEvent.INFO_EULA));
    }
    if (!TextUtils.isEmpty(DictionaryCatalog.getInstance().getHelpUrl())) {
      infoGroup.addChild(new DrawerItem(AnalyticsEvent.INFO_HELP));
    }
    if ((BrandConfig.getInstance().showsIrregularVerbs()) && (DictionaryUtils.canShowIrregularVerbs())) {
      infoGroup.addChild(new DrawerItem(AnalyticsEvent.IRREGULAR_VERBS));
    }
    infoGroup.addChild(new DrawerItem(AnalyticsEvent.INFO_NEWS)).addChild(new DrawerItem(AnalyticsEvent.INFO_REPORT_PROBLEM));
    infoGroup.addChild(new DrawerItem(AnalyticsEvent.INFO_RATE_APP));
    if (!TextUtils.isEmpty(DictionaryCatalog.getInstance().getInfoUrl())) {
      infoGroup.addChild(new DrawerItem(AnalyticsEvent.INFO_ADDITIONAL_BRAND_WEB));
    }
    localArrayList.add(infoGroup);
    return localArrayList;
  }

  protected DrawerAdapter createAdapter() {
    return new DrawerAdapter(this, buildItems());
  }

  public final void refreshAdapter() {
    // A pending action-bar reset from the close handler is applied once, after the list refresh.
    this.adapter.notifyDataSetChanged();
    if (this.pendingLogoReset) {
      this.pendingLogoReset = false;
      updateActionBar();
    }
  }

  @Override
  public final boolean needsAttention() {
    return false;
  }

  public final void refreshIfAffected() {
    // Only drawers showing history, favorites or flashcard items are rebuilt.
    if (this.adapter.hasType(new AnalyticsEvent[] { AnalyticsEvent.HISTORY, AnalyticsEvent.FAVORITES, AnalyticsEvent.FLASHCARD }))
      updateDrawer();
  }

  @Override
  public final void onPurchased(Dictionary2 product) {
    // A running favourites load is stopped before the drawer is rebuilt.
    if (BrandConfig.getInstance().isFavouritesLoading())
      BrandConfig.getInstance().stopBackgroundThread();
    updateDrawer();
  }


  @Override
  public void onListChanged(LinkedList paramLinkedList)
  {
    updateDrawer();
  }

  /**
   * Hook run by updateDrawer right after the new adapter is set, so group expansion state applies
   * to the new list.
   */
  protected void refreshItems()
  {
    DictionarySelector.restoreExpandedGroups(this);
  }

  /**
   * Hook run by updateDrawer after refreshItems; its result is not used there.
   */
  protected boolean canOpenDrawer()
  {
    return DictionarySelector.trySelect(this);
  }

  @Override
  public final void onLogout()
  {
    updateDrawer();
  }

  public final void updateDrawer()
  {
    // A finishing activity gets no rebuild, as its views are being torn down.
    if (this.activity.isFinishing()) {
      return;
    }

    this.drawerLayout.setDrawerLockMode(0);
    this.activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
    this.activity.getSupportActionBar().setHomeButtonEnabled(true);
    this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // A new adapter each time means expanded groups are lost until refreshItems restores them.
    this.listView.setAdapter(this.adapter = createAdapter());
    refreshItems();
    canOpenDrawer();
    ((DrawerHost)this.activity).onItemSelected2(this.selectedItem);
  }

  @Override
  public final void onProductsChanged(LinkedList paramLinkedList)
  {
    updateDrawer();
  }

  /**
   * Returns this so calls can be chained.
   */
  public final DrawerController closeDrawer()
  {
    this.drawerLayout.closeDrawer(this.listView);
    return this;
  }

  public final void notifyChanged()
  {
    this.adapter.notifyDataSetChanged();
  }

  public final boolean isDrawerOpen()
  {
    return this.drawerLayout.isDrawerOpen(this.listView);
  }

  public final void setStateListener(ToggleListener listener)
  {
    this.stateListener = listener;
  }

  public final void setScrollListener(ActionCallback listener)
  {
    this.scrollListener = listener;
  }
}
