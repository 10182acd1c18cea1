/*
 * Configures a branded single-dictionary edition by overriding BrandConfig hooks: feature flags,
 * colours, fonts, layout sizes, navigation modes, result-row binding and HTML templating. The
 * constructor requires a catalog with exactly one product whose demo base is in assets, and
 * activeDictionary depends on that same single product. HTML font sizes come from one point-size
 * table, which scaleFontSizes scales and renderTemplate and applyReplacements substitute into
 * placeholder tokens. initialize imports bundled favourites from an XML asset once, using the
 * loader from createLoader and the SAX handler from createFavouritesHandler.
 */
package com.evrivo.branding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.ArticleActivity;
import com.torvibex.dictionary.FontInfo;
import com.torvibex.dictionary.FontManager;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.drawer.DrawerMenu;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Brand;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.adapter.WordAdapter;
import com.evrivo.core.folders.FavoritesInitializer;
import com.evrivo.core.folders.WordList;
import com.evrivo.branding.favorites.FavouritesXmlParser;
import com.evrivo.search.SearchMode;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.eSearchMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.MenuModes;
import tr.com.velriza.dictionaries.Price;
import tr.com.velriza.dictionaries.PriceComparison;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

/**
 * The constructor is protected, so instances come only from subclasses or this package; most
 * settings are fixed final overrides that subclasses cannot change.
 */
public class BrandingSettings extends BrandConfig {


  /**
   * Base point sizes keyed by the placeholder tokens used in HTML. The values are autoboxed
   * Integers and are read only through scaleFontSizes.
   */
  private HashMap  fontSizes = new HashMap();   // values in pt

  {
    fontSizes.put("%FONT_SIZE_H1_PT%", 15);
    fontSizes.put("%FONT_SIZE_H2_PT%", 13);
    fontSizes.put("%FONT_SIZE_H3_PT%", 11);
    fontSizes.put("%FONT_SIZE_NORMAL_PT%", 9);
  }

  /**
   * Fails fast with IllegalStateException unless the catalog lists exactly one product and that
   * product's demo dictionary is stored in assets, so an edition built with any other catalog
   * cannot start.
   */
  protected BrandingSettings() {
    //throw an exception there if not satisfactory to the requirements
    Brand brand = Brand.parseBrand(DictionaryCatalog.getInstance().getBrand());

    ArrayList<Dictionary2> products = DictionaryCatalog.getInstance().getProducts();
    if (products.size() != 1) {
      throw new IllegalStateException((brand.toString() + " must contain only one product in catalog"));
    }
    final Dictionary2 baseInfo = products.get(0);

    if ( DownloadManager.getInstance().getDownloadState(baseInfo, DictionaryType.DEMO_DICT) != DictionaryStatus.ASSETS) {
      throw new IllegalStateException((brand.toString() + " demo base must be stored in assets "));
    }
  }

  /**
   * Returns a fresh map from each placeholder token to its scaled size as a string, leaving
   * fontSizes unchanged. The product is truncated, so with coef 1.2 the H1 value 15 becomes 18 and
   * the normal value 9 becomes 10 (10.8 cut down).
   */
  private Map scaleFontSizes(float coef) {
    HashMap scaledMap = new HashMap();
    Set<String> keys = fontSizes.keySet();
    for (String key : keys) {
      int val = ((Integer)fontSizes.get(key)).intValue();
      val = (int)(val * coef);
      scaledMap.put(key, String.valueOf(val));
    }
    return scaledMap;
  }


  @Override
  public List getSearchModes() {
        // Only the headword and full-text modes are offered; 5 is just the initial capacity.
        List optionsList = new ArrayList(5);
        optionsList.add(SearchMode.HEADWORD);
        optionsList.add(SearchMode.FULLTEXT);
        return optionsList;
    }

  @Override
  public final boolean supportsFavorites() {
    return true;
  }

  @Override
  public final boolean supportsHistory() {
    return true;
  }

  @Override
  public String getHideHeadTemplate() { return "var hideblockHardcodedReplace = [ {from:\"\\u25B6\", to:\"\\u25BC\"} , {from:\"MORE\", to:\"HIDE\"} ];"; }
  @Override
  public Map getHideHeadReplacements() {
    HashMap labelsMapping = new HashMap();
    labelsMapping.put("MORE" ,   "HIDE");
    labelsMapping.put("\u25B6" , "\u25BC");
    return labelsMapping;
  }

  @Override
  public final boolean hasSubtitle() {
    return true;
  }

  @Override
  public String backgroundColor() {
    return "#fbeade";
  }

  public final boolean showsTabs() {
    return false;
  }

  @Override
  public final boolean showsSounds() {
    return false;
  }

  @Override
  public final boolean hidesHeader() {
    return true;
  }

  @Override
  public final int extraStatus() {
    return MenuModes.MODE_SECOND;
  }

  @Override
  public final boolean showsPictures() {
    return false;
  }

  @Override
  public float getTextScale(boolean small, int percent) {
    // The small flag is ignored; a percent of 120 gives a scale of 1.2.
    return percent / 100.0f;
  }


  @Override
  public final Intent createSoftwareIntent(final Context context, final int iPosit) {
    // The extras name the additional-info word list, the entry index iPosit and the software-info
    // drawer type for ArticleActivity.
    Intent intent = new Intent(context, ArticleActivity.class);
    intent.putExtra("list_type", JNIEngine.eWordListType.ADDITIONAL_INFO.toString());
    intent.putExtra("idx", iPosit);
    intent.putExtra("drawer_type", AnalyticsEvent.INFO_SOFTWARE.toString());
    return intent;
  }



  @Override
  public Spannable formatPrice(final Context context, final PriceComparison priceComparison) {
    // When the regular price is the Price.ZERO instance, the no-price label is shown; otherwise
    // the localized buy label receives the regular price's display text as its argument.
    if (priceComparison.regular == Price.ZERO)
      return new SpannableString(DictionaryUtils.getLocalizedString("demo_head_buy_no_price"));
    return new SpannableString(DictionaryUtils.getLocalizedString("demo_head_buy", priceComparison.regular.display));
  }

  @Override
  public FontInfo getSourceFont(int tileIcon, boolean serif, boolean bold,
      boolean italic) {
    // The tile icon is ignored; every source font is looked up in the SourceSansPro family with
    // the requested style.
    return FontManager.findFont("SourceSansPro", serif, bold, italic);
  }

  @Override
  public ActivityLaunchMode getNavigationMode(AnalyticsEvent type, Activity activity, boolean podcastsActive,
      Class inactiveClazz) {
    // A null event replaces the current activity, as any unlisted event does; favourites, history
    // and the info screens open as child activities instead.
    if (type == null) {
      return ActivityLaunchMode.REPLACE_CURRENT_ACTIVITY;
    }
    switch (type) {
      case FAVORITES:
      case HISTORY:
      case INFO_SOFTWARE:
      case INFO_HELP:
      case INFO_ACKNOWLEDGEMENTS:
      case INFO_NEWS:
        return ActivityLaunchMode.AS_CHILD_ACTIVITY;
      default:
        return ActivityLaunchMode.REPLACE_CURRENT_ACTIVITY;
    }
  }

  public final String getEmptyStateText(final Dictionary dict, final Context ctx) {
    return null;
  }

  @Override
  public String getWordSearchKey(WordItem wordItem) {
    // Word and part of speech are encoded together, so one spelling under two parts of speech
    // produces two distinct keys.
    return WordList.encodeFields(
        new String[] {wordItem.getWord(), wordItem.getPartOfSpeech()});
  }

  @Override
  public String renderTemplate(String jsObject, int iFontSize) {
    Resources res = LaunchApplication.getAppResources();
    // Builds the preview page. The four @font-face rules map the regular, italic, bold and
    // bold-italic Source Sans Pro assets onto one family. The onload/onresize script reports the
    // content div's scrollHeight to the JavaScript object named by jsObject. The paragraph size
    // stays as the %FONT_SIZE_NORMAL_PT% token until it is filled in below.
    htmlTemplate =  "<html><head><style>" +
        "html{-webkit-text-size-adjust:none;} " +
        "body,div,p{margin:0;padding:0;offset:0;outline:0;}" +
        "@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro.ttf');\tfont-weight: normal;\tfont-style: normal;\tfont-variant: normal;}\n\t  " +
        "@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-It.ttf');\tfont-weight: normal;\tfont-style: italic;\tfont-variant: normal;}\n\t  " +
        "@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-Bold.ttf');\tfont-weight: bold;\tfont-style: normal;\tfont-variant: normal;}\n\t  " +
        "@font-face {\tfont-family: 'Source Sans Pro';\tsrc: url('file:///android_asset/fonts/SourceSansPro-BoldIt.ttf');\tfont-weight: bold;\tfont-style: italic;\tfont-variant: normal;}" +
        "body {font-size: 8pt;" +
        "font-family: 'Source Sans Pro',Droid, sanserif, sans;" +
        "}" +
        "</style>" +
        "<script>window.onresize = function(e) { " + jsObject + ".onresize(document.getElementById('c').scrollHeight); };" +
        "window.onload = window.onresize;</script>" +
        "</head><body><div id='c'><p style='font-size:%FONT_SIZE_NORMAL_PT%pt;color:" + res.getString(R.string.colorP) + ";'>" +
        res.getString(R.string.settings_example_text) +
        "</p></div></body></html>";


    // iFontSize is a percentage passed through getTextScale of BrandConfig.getInstance(); with
    // this class's getTextScale, 120 gives 1.2 and the normal 9 pt becomes 10 pt. Only the
    // normal-size token occurs in this template, so the heading tokens match nothing. replaceAll
    // treats each key as a regex, which works here because the tokens contain no regex
    // metacharacters.
    Map newScaledVal = scaleFontSizes( BrandConfig.getInstance().getTextScale(false, iFontSize) );
    Set<String> keys = newScaledVal.keySet();
    for (String key : keys) {
      htmlTemplate = htmlTemplate.replaceAll(key, (String)newScaledVal.get(key) );
    }

    return htmlTemplate;
  }


  @Override
  public String soundIconUrl(String strLocale, int widgetHeightPx, Context ctx) {
    // Only enUS and enUK get the red and blue icons from the sound assets; any other locale falls
    // through to the superclass.
    String iconUri = null;
    if (TextUtils.equals(strLocale, "enUS")) {
      iconUri="file:///android_asset/sound/sound_red";
    }
    else if (TextUtils.equals(strLocale, "enUK")) {
      iconUri="file:///android_asset/sound/sound_blue";
    }
    if (iconUri != null) {
      DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
      float density = displayMetrics.density;
      // The height times the density is compared with 20. A 10 px height at density 2.0 gives 20
      // and picks the _small variant, while 12 px gives 24 and keeps the full-size icon.
      if (widgetHeightPx  * density <= 20)
        iconUri = iconUri + "_small";
      return iconUri + ".png";
    }
    else {
      return super.soundIconUrl(strLocale, widgetHeightPx, ctx);
    }
  }


  @Override
  public String getLinkColor(boolean bothDicts) {
    return bothDicts ?  "#a5a5a5" : "#a5a5a5" ;
  }

  @Override
  public final String getFontAsset(boolean serif, boolean bold) {
    // Returns null when no upright SourceSansPro font with the requested serif and weight is
    // found.
    final FontInfo info = FontManager.findFont("SourceSansPro", serif, bold, false);
    return info != null ? info.fileName : null;
  }

  @Override
  public final List getCachedBlocks(EngineController controller) {
    // A new empty list is returned on every call, so no blocks are kept between calls.
    return new LinkedList();
  }

  /**
   * initialize passes the loader it created, together with that loader's dictionary, to this
   * method; the SAX parser feeds the favourites XML into the returned handler.
   */
  protected DefaultHandler createFavouritesHandler(
      final DictionaryHost loader, final Dictionary dict) {
    return new FavouritesXmlParser(loader, dict);
  }

  @Override
  public DrawerController createDrawerController(
      final MainNavDrawerActivity context, final View nstView) {
    return new DrawerMenu(context, nstView);
  }

  @Override
  public void createOptionsMenu(Activity activity,
      final Menu menu,
      EngineController controller,
      WordListNavigator listNavigator) {
    // super must run first, because findItem below needs the history and favourites items to be in
    // the menu already; if either id is absent, findItem returns null. On API levels above 14,
    // both items are pinned to the action bar.
    super.createOptionsMenu(activity, menu, controller, listNavigator);
    if (Build.VERSION.SDK_INT > 14) {
      menu.findItem(R.id.history).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
      menu.findItem(R.id.favorites).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
  }

  @Override
  public final void openTranslation(final Activity activity,
      final WordItem item, String source) {
    AppUtils.startTranslationWithFlag(activity, item, source);
  }

  @Override
  public final void registerFonts(final Context context) {
    FontManager.setCustomFont(context, "SERIF", "SourceSansPro.ttf");
  }

  @Override
  public void bindResultRow(final ClickEvent holder, final WordItem rec,
      final Context context, EngineController controller,
      ResultCallback callback, CharSequence title, CharSequence cdetail) {
    // The search type of the row's word list sets the title colour: phrases and idioms use the
    // label colour, examples use the misc colour, and every other type keeps the accent colour.
    final eSearchMode type = controller.getCurrentDictionary().getEngine().getWordList(rec.getSortKey()).getSearchType();
    int col = R.color.words_list_accent_color;
    switch (type) {
      case FullTextSearchPhrase:
      case FullTextSearchIdiom:
        col = R.color.words_list_label_color;
        break;
      case FullTextSearchExample:
        col = R.color.words_list_misc_color;
        break;
      default:
        break;
    }
    holder.textView.setTextColor(LaunchApplication.getAppResources().getColor(col));
    holder.listId = rec.getRealListId();
    holder.languagePair = rec.getSource();

    holder.text2View.setVisibility(View.VISIBLE);
    holder.text2View.setText(cdetail);
    holder.position = rec.getPosition();
    AppUtils.updateBadgeVisibility(rec, holder);
    // The click callback is bound only when the engine finds a dictionary list id for the row's
    // source.
    if (controller.getEngine().findDictionaryListId(rec.getSource()) != null) {
      holder.bindCallback(callback, rec);
    }
    // With a title, example-search titles are highlighted and other titles are shown unchanged.
    // Without a title, the secondary lines are hidden and the main line shows the detail, or the
    // bare word when the detail is also null.
    if (title != null) {
      final CharSequence sequence = type == eSearchMode.FullTextSearchExample
          ? WordAdapter.highlight(title, context, true, false)
          : title;
      holder.textView.setText(sequence);
    } else {
      holder.text2View.setVisibility(View.GONE);
      holder.text3View.setVisibility(View.GONE);
      if (cdetail != null) {
        holder.textView.setText(cdetail);
      } else {
        holder.textView.setText(rec.getWord());
      }
    }
  }

  @Override
  public final boolean isDictionaryOpen(final Activity activity, Dictionary2 product) {
    // A null product counts as not open; otherwise ProductLauncher decides availability.
    return product != null && ProductLauncher.isAvailable(product);
  }

  @Override
  public final boolean hasCustomIcon(final ActionBarActivity owner) {
    // Sets a transparent action-bar icon as a side effect, then reports that a custom icon is in
    // use.
    owner.getSupportActionBar().setIcon(R.drawable.transparent);
    return true;
  }


  @Override
  public final boolean skipsMorphology(final Dictionary dict, final String query,
      final WordItem word) {

    // The result is true only for an entry with neither transcription nor translation text whose
    // word equals the query under dict.compareTexts, or equals one of the query's base forms.
    boolean suggestionOnly = false;

    if (TextUtils.isEmpty(word.getTranscription()) &&
        TextUtils.isEmpty(word.getTranslationText()) ) {
      if (dict.compareTexts(query, word.getWord()) != 0) {

        List<String> lst = Collections.emptyList();

        // The forms array alternates form strings and Short form numbers, and only pairs with
        // number 0 are kept. items / 2 drops any trailing unpaired element, so a length of 5 gives
        // two pairs; pairs of any other types are skipped.
        final Object[] array = dict.getWordFormsInternal(query);
        if (array != null) {

          final int items = array.length;
          lst = new ArrayList<String>(items);
          for (int i = 0; i < items / 2; ++i) {
            final Object key = array[i * 2];
            final Object value = array[i * 2 + 1];
            if (key instanceof String && value instanceof Short) {
              String form = (String) key;

              final short formNum = (Short) value;
              if (formNum == 0) {
                lst.add(form);
              }
            }
          }
        }

        for (String str : lst) {
          if (dict.compareTexts(str, word.getWord()) == 0) {
            suggestionOnly = true;
            break;
          }
        }
      }
      else
        suggestionOnly = true;
    }

    return suggestionOnly;
  }

  @Override
  public final boolean shouldHideItem(WordItem wordItem, EngineController controller) {
    return false;
  }

  @Override
  public float scaledBaseSize() { return 30; }

  @Override
  public Dictionary getCurrentDictionary() {
    return LaunchApplication.getInstance().getEngineController().getCurrentDictionary();
  }
  @Override
  public String extImageStyle() { return " style='margin-top: 8px;' "; }

  public final boolean isDemoEdition() {
    return DictionaryCatalog.hasDownloadedProducts();
  }

  public final boolean isAboutEnabled() {
    return true;
  }

  @Override
  public final AnalyticsEvent getInfoDrawerType() {
        return AnalyticsEvent.INFO_ACKNOWLEDGEMENTS;
    }

  @Override
  public final boolean isRatingPromptEnabled() {
    return true;
  }

  @Override
  public EnumSet hiddenFeatures() {
    // The catalog fragment is hidden only when exactly one product is downloaded and its own
    // dictionary type is in the DOWNLOADED state; every other case hides nothing.
    LinkedList<Dictionary2> downloadedProducts = DictionaryCatalog.getDownloadedProducts();
    EnumSet<FragmentType> typeEnumSet = EnumSet.noneOf(FragmentType.class);

    if (downloadedProducts.size() != 1) {
      return typeEnumSet;
    }

    DownloadManager manager = DownloadManager.getInstance();

    if (manager.getDownloadState(downloadedProducts.get(0),
                                 downloadedProducts.get(0).getDictType()) == DictionaryStatus.DOWNLOADED) {
      return EnumSet.of(FragmentType.CATALOGO_FRGM);
    }
    else {
      return typeEnumSet;
    }
  }


  @Override
  public final boolean isPremium() {
    return true;
  }

  @Override
  public final boolean hasSearchBar() {
    return false;
  }

  @Override
  public final boolean hasFavoritesTab() {
    return false;
  }

  @Override
  public final boolean showsAds() {
    return true;
  }

  @Override
  public final boolean hasRegistration() {
    return false;
  }

  @Override
  public final boolean canSwitchDictionary() {
    return false;
  }

  @Override
  public final boolean hidesStatusBar() {
    return true;
  }

  @Override
  public final boolean usesLargeText() {
    return true;
  }

  @Override
  public final boolean showsLogo() {
    return false;
  }

  @Override
  public int columnCount() {
    return 4;
  }

  @Override
  public final boolean hasDarkTheme() {
    return true;
  }

  @Override
  public final boolean usesDarkTheme() {
    return true;
  }

  @Override
  public final boolean keepsScreenOn() {
    return true;
  }

  @Override
  public final boolean allowsRotation() {
    return false;
  }

  @Override
  public int baseFontSizeValue() {
    // Scales 8 by the default branding size divided by 12, then multiplies by 16 and rounds; a
    // branding size of 3 gives 8 × 3 / 12 × 16 = 32.
    return Math.round(8f * AppUtils.getDefaultBrandingSize() / 12f * 16f);
  }

  @Override
  public int paperWidth() {
    return ScreenLayoutUtils.isTablet() ? 188 : 173;
  }

  @Override
  public int scalePercent() {
    return 120;
  }

  @Override
  public int scaleDivisor() {
    return 256;
  }

  @Override
  public int soundIconScale() {
    return ScreenLayoutUtils.isTablet() ? 21 : 20;
  }

  @Override
  public float scaledFontSize() {
    return 12;
  }

  @Override
  public DictionaryHost createLoader(
      final Context context, Dictionary dictionary) {
    return new FavoritesInitializer(context, dictionary);
  }

  @Override
  public final ViewBounds getViewBounds(final View parent) {
    // Width takes 84% of the parent, and height takes 70% in landscape or 60% in portrait, both
    // truncated. A 1000 × 800 portrait parent therefore gives 840 × 480.
    boolean isLandscape =
        (parent.getContext().getResources().getConfiguration().orientation ==
         Configuration.ORIENTATION_LANDSCAPE);
    final int width = (int) (parent.getWidth() * 0.84);
    final int height;
    if (isLandscape)
      height = (int)(parent.getHeight() * 0.7);
    else
      height = (int)(parent.getHeight() * 0.6);

    return new ViewBounds(false, width, height);
  }

  @Override
  public final String getDictionaryName(final Dictionary dictionary, final Context context) {
    // The full app name from resources is returned whatever dictionary is passed.
    return context.getString(R.string.mapp_name_full);
  }


  @Override
  public String applyReplacements(String htmlBody) {
    // Unlike renderTemplate, the scale comes directly from AppUtils.getDefaultBrandingSize rather
    // than from a percentage. Every occurrence of all four tokens in htmlBody is replaced,
    // including the heading tokens.
    Map newScaledVal = scaleFontSizes(AppUtils.getDefaultBrandingSize());
    Set<String> keys = newScaledVal.keySet();
    for (String key : keys) {
      htmlBody = htmlBody.replaceAll(key, (String)newScaledVal.get(key) );
    }

    return htmlBody;
  }


  @Override
  public int spacing() { return 1; }


  @Override
  public final boolean isFavouritesInitialized() {
    // The flag is read from the private INIT_FAVS_PREFS preferences and defaults to false, so
    // initialize keeps importing until something stores ALREADY_INITIALIZED as true.
    return LaunchApplication.getInstance().getSharedPreferences("INIT_FAVS_PREFS", Context.MODE_PRIVATE).
        getBoolean("ALREADY_INITIALIZED", false);
  }

  @Override
  public final Dictionary2 activeDictionary() {
    // Returns the catalog's single product, or null when the catalog holds any other count,
    // although the constructor has already required exactly one.
    ArrayList<Dictionary2> products = DictionaryCatalog.getInstance().getProducts();
    if (products.size() == 1) {
      return products.get(0);
    }
    else {
      return null;
    }
  }

  @Override
  public final void setupActivity(ActionBarActivity activity) {
  }

  /**
   * A network connection is required only while the application has no license.
   */
  @Override
  public final boolean isNetworkRequired() { return !LaunchApplication.hasLicense(); }

  @Override
  public int labelColor(Context activity) {
    return activity.getResources().getColor(R.color.words_list_accent_color);
  }

  @Override
  public void initialize(Context context) {
    // The favourites are parsed synchronously and only while the initialisation flag is unset; a
    // failed parse finishes the import unsuccessfully and returns early.
    if (!isFavouritesInitialized()) {
      final Dictionary dict = getCurrentDictionary();
      // The loader comes from createLoader of BrandConfig.getInstance(); in this class that builds
      // a FavoritesInitializer for the current dictionary.
      final DictionaryHost loader = BrandConfig.getInstance().createLoader(context, dict);
      // The import is begun before the loader's context and dictionary are read and the parse runs.
      loader.beginImport();

      Context ctx = loader.getContext();
      Dictionary dictionary = loader.getDictionary();

      InputStream in = null;
      try {
        in = ctx.getAssets().open("favourites/TopicSearch.xml", AssetManager.ACCESS_STREAMING);

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser parser = spf.newSAXParser();
        parser.parse(in, createFavouritesHandler(loader, dictionary));

      } catch (Exception e) {
        e.printStackTrace();
        loader.finishImport(false);
        return;
      } finally {
        // The stream is closed on both paths. On failure this happens after finishImport(false),
        // and on success before finishImport(true); close errors are ignored.
        if (in != null) {
          try {
            in.close();
          } catch (Exception ignored) {}
        }
      }
      loader.finishImport(true);
    }
  }

  @Override
  public float defaultRowHeightPx() { return 18; }

  @Override
  public Map historyMap(Context metrics) {
    // A TreeMap keeps the bracketed keys in sorted order, and each key maps to a drawable resource
    // id.
    Map map = new TreeMap();
    map.put("[icon_simple_search]", R.drawable.icn_search_headword);
    map.put("[icon_full_text_search]", R.drawable.icn_search_fts);
    map.put("[icon_history]", R.drawable.icn_history_dark);
    return map;
  }

  @Override
  public int[] defaultDisplayModes() {
    return new int[]{0, 3};
  }

  @Override
  public final boolean showsSubtitle() { return false; }

  @Override
  public final boolean isAdFree() { return true; }
}
