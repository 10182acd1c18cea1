/*
 * Configures one dictionary brand by overriding BrandingSettings hooks. At construction it checks
 * the catalog, and it supplies fixed colours, sizes and feature flags. It also decides how
 * entries, prices, sound icons and collapsible blocks are shown. Font-size placeholders in HTML
 * are replaced through scaleFontSizes, scaled either by a font-size setting or by the default
 * branding size. The collapse state of switchable blocks is kept in default shared preferences
 * under one key: buildBlock and onSwitchSettingsChanged read it and toggleExpandedState flips it.
 * Favourites are imported on a thread that initialize starts, isFavouritesLoading tracks and
 * stopBackgroundThread interrupts.
 */
package com.evrivo.branding;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.FontInfo;
import com.torvibex.dictionary.FontManager;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.drawer.InfoDrawerMenu;
import com.evrivo.branding.drm.DrmChecker;
import com.evrivo.branding.favorites.FavouritesInitializer;
import com.evrivo.branding.favorites.FavouritesXmlLoader;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Brand;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.DictionaryLoader;
import com.evrivo.core.EngineController;
import com.evrivo.core.Language;
import com.evrivo.core.MorphologyManager;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.prefs.PreferencesKt;
import com.evrivo.translation.TranslationStyles;
import com.evrivo.translation.block.SoundBlock;
import com.evrivo.translation.block.TranslationHeader;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.MigrationCallback;
import tr.com.velriza.dictionaries.MigrationChecker;
import tr.com.velriza.dictionaries.PendingAction;
import tr.com.velriza.dictionaries.Price;
import tr.com.velriza.dictionaries.PriceComparison;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.SettingsCategory;
import tr.com.velriza.dictionaries.SettingsMyViewFragment;
import tr.com.velriza.dictionaries.TypefaceUtils;

public final class Oald9Branding extends BrandingSettings {
  /**
   * Maps each of the four product codes to an English variant; languageSuffix reads it, so the
   * type passed there must be one of these codes.
   */
  public static final Map<String, Language> productLanguages = new HashMap<String, Language>();
  /**
   * The constructor fills this with localized names for the same four codes, and
   * getLocalizedProductName looks names up here.
   */
  public static final Map<String, String> soundDbNames = new HashMap<String, String>();
  /**
   * Maps a product code to the check that isPrivate runs; the constructor registers the purchase
   * check under "12411".
   */
  public static final Map<String, Callable<Boolean>> deferredChecks = new HashMap<String, Callable<Boolean>>();

  static {
    productLanguages.put("5499", Language.English_British);
    productLanguages.put("549B", Language.English_American);
    productLanguages.put("549A", Language.English_British);
    productLanguages.put("549C", Language.English_American);
  }

  /**
   * Point sizes for each placeholder token that may appear in HTML; scaleFontSizes multiplies them
   * and the replacement methods put the results in place of the tokens.
   */
  private HashMap<String, Integer> fontSizes2 = new HashMap<String, Integer>();

  protected Oald9Branding() {
    fontSizes2.put("%FONT_SIZE_H1_PT%", 26);
    fontSizes2.put("%FONT_SIZE_H2_PT%", 18);
    fontSizes2.put("%FONT_SIZE_H3_PT%", 16);
    fontSizes2.put("%FONT_SIZE_NORMAL_PT%", 16);
    fontSizes2.put("%FONT_SIZE_MENU_PT%", 14);
    // The catalog must hold exactly one product, and that product's main and picture demos plus
    // the demos for codes "5499" and "549B" must already be in assets; otherwise construction
    // fails with the brand name in the message.
    Brand myBrand = com.evrivo.core.Brand.parseBrand(DictionaryCatalog.getInstance().getBrand());
    ArrayList<Dictionary2> products = DictionaryCatalog.getInstance().getProducts();
    if (products.size() != 1) {
      throw new IllegalStateException(myBrand.toString() + " must contain only one product in catalog");
    } else {
      Dictionary2 product = products.get(0);
      DictionaryType[] ARRAY = new DictionaryType[]{DictionaryType.DEMO_DICT,
              DictionaryType.DEMO_PICT,
              DictionaryType.findDemoType(product, "5499"),
              DictionaryType.findDemoType(product, "549B")};
      for (DictionaryType dt : ARRAY) {
        if (DownloadManager.getInstance().getDownloadState(product, dt) != DictionaryStatus.ASSETS) {
          throw new IllegalStateException(myBrand.toString() + " '" + dt.getProductCode(product) + "' base must be stored in assets ");
        }
      }
    }
    // These maps are static, so each construction rewrites the same four keys rather than adding
    // entries.
    soundDbNames.put("5499", DictionaryUtils.getLocalizedString("oald_sound_db_headwords_en_gb"));
    soundDbNames.put("549B", DictionaryUtils.getLocalizedString("oald_sound_db_headwords_en_us"));
    soundDbNames.put("549A", DictionaryUtils.getLocalizedString("oald_sound_db_phrases_en_gb"));
    soundDbNames.put("549C", DictionaryUtils.getLocalizedString("oald_sound_db_phrases_en_us"));
    deferredChecks.put("12411", new PurchaseCheckTask(this));
  }

  /**
   * Looks up the view id by its resource name, so it returns null when no id with that name exists
   * in the app package or when the found view is not a TextView; callers then skip styling.
   */
  private static TextView findTextViewByName(View root, String colName) {
    TextView textView;
    final int id = LaunchApplication.getAppResources().getIdentifier(colName, "id", LaunchApplication.getInstance().getPackageName());
    if (id <= 0) {
      textView = null;
    } else {
      View view = root.findViewById(id);
      textView = view instanceof TextView ? (TextView) view : null;
    }
    return textView;
  }

  /**
   * Builds a fresh map of placeholder to scaled size as text, truncating toward zero: with scale
   * 1.25 the 14 pt menu size becomes 17 and the 26 pt heading becomes 32.
   */
  private Map<String, String> scaleFontSizes(float scale) {
    Map<String, String> fontSizes2Value = new HashMap<String, String>();
    for (String key : fontSizes2.keySet()) {
      int value = fontSizes2.get(key);
      int scaledValue = (int) (value * scale);
      fontSizes2Value.put(key, String.valueOf(scaledValue));
    }
    return fontSizes2Value;
  }

  /**
   * Preference key and values for the block switch: 1 means collapsed and is also the default when
   * nothing is stored, 0 means expanded.
   */
  private static String switchStateKey = "KEY_SWITCH_BUTTON_STATE";
  private static int collapsedValue = 1;
  private static int expandedValue = 0;

  /**
   * These are written into the saved block-state JSON and passed to buildBlock as the expanded and
   * collapsed fill values.
   */
  private static int trueValue = 1;
  private static int falseValue = 0;

  @Override
  protected final boolean[] blockExpandedFlags() {
    // One flag per block index 0 to 16; an index with no switch entry keeps the default false.
    final boolean[] ids = new boolean[17];
    final SparseArray<Boolean> myViewSettings = SettingsMyViewFragment.getBlockSwitches();
    for (int i = 0; i < 17; i++) {
      final Boolean switchValue = myViewSettings.get(i);
      if (null != switchValue) {
        ids[i] = switchValue;
      }
    }
    return ids;
  }

  /**
   * Returns collapsedValue until toggleExpandedState has stored something else.
   */
  private static int getSwitchState() {
    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance());
    return pref.getInt(switchStateKey, collapsedValue);
  }

  @Override
  public final com.evrivo.core.Dictionary getCurrentDictionary() {
    // Fails early when no active dictionary is available, before any engine is created.
    if (activeDictionary() == null) {
      throw new IllegalStateException("Cant init dictionary for favourites import " +
              "if ProductForEveryAutoStart unavailable ");
    }
    final Dictionary2 currentDict = LaunchApplication.getCurrentProduct();
    final LaunchApplication context = LaunchApplication.getInstance();
    final JNIEngine engine = new JNIEngine();
    // A false return is turned into an exception inside the try. So both a false return and any
    // loading error end up as one IllegalStateException naming the product.
    try {
      final boolean loaded = DictionaryLoader.openWordBaseOrDemo(context,
              LaunchApplication.getCurrentProduct(), true, null, engine);
      if (!loaded) {
        throw new IllegalStateException();
      }
    } catch (Exception error) {
      throw new IllegalStateException("Cant open word base : " + LaunchApplication.getCurrentProduct().name, error);
    }
    MorphologyManager morphologyManager = null;
    // Morphology is attached only when a base exists for the product, and it is disabled right
    // away; without a base the dictionary gets a null chain.
    if (DictionaryLoader.hasBaseFor(currentDict)) {
      morphologyManager = new MorphologyManager(context, currentDict);
      morphologyManager.disable();
    }
    return new com.evrivo.core.Dictionary(context, engine,
            morphologyManager == null ? null : morphologyManager.getChain(),
            null, "oald9 fav");
  }

  public static void showUpgradeSteps(Context context) {
    Dialogs.showInfo(context, DictionaryUtils.getLocalizedString("drawer_oald8_upgrade_steps"));
  }

  @Override
  public final String backgroundColor() {
    return "#F0F0F2";
  }

  @Override
  public final boolean showsFolders() {
    return false;
  }

  @Override
  public final EnumSet disabledFeatures() {
    // The highlight, example-speaker and My View settings categories are switched off for this
    // brand.
    EnumSet enumSet = EnumSet.of(SettingsCategory.HIGHLIGHT, SettingsCategory.EXAMPLES_SPEAKERS, SettingsCategory.MY_VIEW);
    return enumSet;
  }

  @Override
  public final float getTextScale(boolean isWebView, int fixedPitch) {
    // Takes a percentage: 150 gives 1.5 and 100 gives 1.0; the isWebView flag has no effect.
    return (float) fixedPitch / 100;
  }

  public final int getMiscColor(Resources resources) {
    return resources.getColor(R.color.words_list_misc_color);
  }

  @Override
  public final int findWordIndex(Dictionary dict, String word) {
    int result = -1;
    // On a sorted list an exact index lookup is tried first, and the engine search runs only if
    // that gives a negative result; on an unsorted list only the engine search runs.
    if (dict.isListSorted(dict.getCurrentListIndex())) {
      result = dict.indexOfWordExact(word);
      if (result < 0) {
        result = dict.getEngine().findWord(word, false);
      }
    } else {
      result = dict.getEngine().findWord(word, false);
    }
    return result;
  }

  @Override
  public final Spannable formatPrice(Context context, PriceComparison price) {
    Spannable spannable;
    // Three outcomes: a zero regular price shows the localized no-price text, a positive discount
    // shows the struck-through comparison, and otherwise the regular display string is shown.
    if (price.regular == Price.ZERO) {
      spannable = new SpannableString(DictionaryUtils.getLocalizedString("demo_head_buy_no_price"));
    } else {
      if (price.discountPercent > 0) {
        spannable = new SpannableString(DictionaryUtils.strikethroughSpannable(price));
      } else {
        spannable = new SpannableString(price.regular.display);
      }
    }
    return spannable;
  }

  @Override
  public final FontInfo getSourceFont(int thumb, boolean zoom, boolean ignore, boolean italic) {
    final FontInfo font;
    // Only the Augean style constant selects the Augean face; every other value falls back to
    // SourceSansPro with the same zoom, ignore and italic flags.
    if (thumb == TranslationStyles.AUGEAN_FONT) {
      font = FontManager.findFont("Augean", zoom, ignore, italic);
    } else {
      font = FontManager.findFont("SourceSansPro", zoom, ignore, italic);
    }
    return font;
  }

  @Override
  protected final SwitchBlockInfo buildBlock(final JSONObject jsonObject, int expanded, int collapsed) {
    final JSONArray blocks = jsonObject.optJSONArray("blocks");
    final JSONArray controls = jsonObject.optJSONArray("controls");
    // A block with no entries in either "blocks" or "controls" is hidden, and so is any block when
    // no thematic is enabled in the My View settings.
    final boolean blank = blocks.length() == 0 && controls.length() == 0;
    final List<Integer> myViewTabConfig = SettingsMyViewFragment.getEnabledThematics();
    boolean hideBlock = blank || myViewTabConfig.isEmpty();
    if (!hideBlock) {
      boolean isEnabled = false;
      // The block is shown if at least one entry's "thematic" id is enabled. With enabled ids 3
      // and 5, entries with thematics 2 and 5 show the block, while entries 2 and 4 hide it.
      for (int i = 0; i < blocks.length(); i++) {
        final JSONObject block = blocks.optJSONObject(i);
        final int thematicBlockId = block.optInt("thematic");
        isEnabled |= myViewTabConfig.contains(thematicBlockId);
      }
      hideBlock = isEnabled == false;
    }
    SwitchBlockInfo result;
    if (!hideBlock) {
      // In the stored collapsed state the collapse icon and id are used and the array is filled
      // with the expanded value; in the expanded state it is the other way round.
      final int switchState = getSwitchState();
      if (switchState == collapsedValue) {
        result = new SwitchBlockInfo(true, R.drawable.icn_hideblock_collapse,
                R.id.switchblock_collapse, filledIntArray(expanded), blockExpandedFlags());
      } else {
        result = new SwitchBlockInfo(true, R.drawable.icn_hideblock_expand,
                R.id.switchblock_expand, filledIntArray(collapsed), blockExpandedFlags());
      }
    } else {
      // Hidden blocks carry no icon, no id, no fill array and no flags.
      result = new SwitchBlockInfo(false, 0, 0, null, null);
    }
    return result;
  }

  @Override
  public final ActivityLaunchMode getNavigationMode(AnalyticsEvent analyticsEvent, Activity activity, boolean data, Class target) {
    final ActivityLaunchMode result;
    // Settings always open as a child activity; other events follow the base class rule.
    if (AnalyticsEvent.SETTINGS == analyticsEvent) {
      result = ActivityLaunchMode.AS_CHILD_ACTIVITY;
    } else {
      result = super.getNavigationMode(analyticsEvent, activity, data, target);
    }
    return result;
  }

  @Override
  public final WordItem resolveWord(DictionaryDescriptor descriptor, WordItem item, int folder) {
    WordItem result;
    result = BrandConfig.getInstance().resolveEntry(item);
    return result;
  }

  @Override
  public final String getLanguageLabel(Language lang, String tag) {
    return tag + ":" + lang.code;
  }

  @Override
  public final String renderTemplate(String name, int fontsize) {
    Resources resources = LaunchApplication.getAppResources();
    htmlTemplate =
            "<html>"
                    + "<head>"
                    + "<style>"
                    + "html{-webkit-text-size-adjust:none;} "
                    + "body,div,p{margin:0;padding:0;offset:0;outline:0;}"
                    + "@font-face {"
                    + "\tfont-family: 'Source Sans Pro';"
                    + "\tsrc: url('file:///android_asset/fonts/SourceSansPro.ttf');"
                    + "\tfont-weight: normal;"
                    + "\tfont-style: normal;"
                    + "\tfont-variant: normal;}\n"
                    + "\t  @font-face {"
                    + "\tfont-family: 'Source Sans Pro';"
                    + "\tsrc: url('file:///android_asset/fonts/SourceSansPro-It.ttf');"
                    + "\tfont-weight: normal;"
                    + "\tfont-style: italic;"
                    + "\tfont-variant: normal;}\n"
                    + "\t  @font-face {"
                    + "\tfont-family: 'Source Sans Pro';"
                    + "\tsrc: url('file:///android_asset/fonts/SourceSansPro-Bold.ttf');"
                    + "\tfont-weight: bold;"
                    + "\tfont-style: normal;"
                    + "\tfont-variant: normal;}\n"
                    + "\t  @font-face {"
                    + "\tfont-family: 'Source Sans Pro';"
                    + "\tsrc: url('file:///android_asset/fonts/SourceSansPro-BoldIt.ttf');"
                    + "\tfont-weight: bold;"
                    + "\tfont-style: italic;"
                    + "\tfont-variant: normal;}"

                    + "body {font-size: 8pt;"
                    + "font-family: 'Source Sans Pro',Droid, sanserif, sans;"
                    + "}"
                    + "</style>"
                    + "<script>"
                    + "window.onresize = function(e) { " + name + ".onresize(document.getElementById('c').scrollHeight); };"
                    + "window.onload = window.onresize;"
                    + "</script>"
                    + "</head>"
                    + "<body>"
                    + "<div id='c'>"
                    + "<p style='font-size:%FONT_SIZE_NORMAL_PT%pt;color:" + resources.getString(R.string.colorP) + ";'>" + resources.getString(R.string.settings_example_text) + "</p>"
                    + "</div>"
                    + "</body>"
                    + "</html>";
    // The scale follows the given font-size setting; with a scale of 1.5 the normal 16 pt
    // placeholder becomes 24.
    Map<String, String> fontSizes = scaleFontSizes(BrandConfig.getInstance().getTextScale(false, fontsize));
    // replaceAll treats each key as a regular expression; the percent-wrapped tokens contain no
    // special characters, so they match literally.
    for (String key : fontSizes.keySet()) {
      htmlTemplate = htmlTemplate.replaceAll(key, fontSizes.get(key));
    }
    return htmlTemplate;
  }

  @Override
  public final String getLinkColor(boolean isSettings) {
    return "#808287";
  }

  @Override
  public final List<SwitchBlockInfo> parseSwitchBlocks(final JSONObject jsonObject) {
    // Builds a single switch block, with 1 as the expanded fill value and 0 as the collapsed one.
    SwitchBlockInfo block = buildBlock(jsonObject, trueValue, falseValue);
    final List<SwitchBlockInfo> result = new ArrayList<SwitchBlockInfo>(1);
    result.add(block);
    return result;
  }

  @Override
  protected final DefaultHandler createFavouritesHandler(DictionaryHost loader, Dictionary dict) {
    return new FavouritesXmlLoader(loader, dict);
  }

  @Override
  public final DrawerController createDrawerController(MainNavDrawerActivity activity, View view) {
    return new InfoDrawerMenu(activity, view);
  }

  @Override
  public final MigrationChecker createMigrationChecker(Context context, MigrationCallback nextMigration) {
    // The checker gets the application context rather than the given one, together with the
    // migration to run next.
    return new DrmChecker(context.getApplicationContext(), nextMigration);
  }

  @Override
  public final void confirmClearHistory(Context context, HistoryTable history) {
    // SessionCloser, which is given the history table, handles the answer to the confirmation
    // dialog.
    Dialogs.showYesNoDialog(context,
            DictionaryUtils.getLocalizedString("history_clear_dialog_msg_header"),
            DictionaryUtils.getLocalizedString("history_clear_dialog_msg_all"),
            new SessionCloser(this, history));
  }

  @Override
  public final void applyHighlightSpan(SpannableString word, int pos, int endPos) {
    // Keeps the base highlight and adds bold over the same range; the exclusive bounds mean text
    // inserted at either edge is not bolded.
    super.applyHighlightSpan(word, pos, endPos);
    Object span = new StyleSpan(Typeface.BOLD);
    word.setSpan(span, pos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  @Override
  public final void styleFooter(View view) {
    Context context = view.getContext();
    Typeface typeface = AppUtils.getDefaultTypeface(view.getContext());
    // The views are found by resource name, so a layout without them is left unchanged.
    TextView textView1 = findTextViewByName(view, "message3");
    if (textView1 != null) {
      textView1.setText(context.getString(R.string.demo_entry_buy_info_part3, AppUtils.getRestoreText(context)));
      TypefaceUtils.setTypeface(textView1, typeface);
    }
    TextView textView2 = findTextViewByName(view, "message4");
    if (textView2 != null) {
      // The link movement method makes the span clickable, and the transparent highlight hides the
      // selection colour on tap.
      textView2.setHighlightColor(Color.TRANSPARENT);
      textView2.setMovementMethod(LinkMovementMethod.getInstance());
      String part4 = DictionaryUtils.getLocalizedString("demo_entry_buy_info_part4");
      String linkLabel = DictionaryUtils.getLocalizedString("demo_entry_part4_oald_upto_9_link");
      // The placeholder in the message is replaced by the link label, and the span is then set on
      // the label's first occurrence in the result.
      part4 = part4.replace("%oald_8_upto_9%", linkLabel);
      SpannableStringBuilder spannable = new SpannableStringBuilder(part4);
      int indexOf = part4.indexOf(linkLabel);
      spannable.setSpan(new HelpLinkSpan(), indexOf, indexOf + linkLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      textView2.setText(spannable);
      TypefaceUtils.setTypeface(textView2, typeface);
    }
  }

  @Override
  public final void bindResultRow(ClickEvent clickEvent, WordItem item, Context context, EngineController controller,
                            ResultCallback callback, CharSequence spannable, CharSequence plainText) {
    controller.getCurrentDictionary().getEngine().getWordList(item.getSortKey()).getSearchType();
    Resources resource = LaunchApplication.getAppResources();
    // Fills the row from the item; the callback is attached only when the engine knows a list for
    // the item's source.
    clickEvent.textView.setTextColor(resource.getColor(R.color.words_list_label_color));
    clickEvent.listId = item.getRealListId();
    clickEvent.languagePair = item.getSource();
    clickEvent.text1View.setVisibility(View.VISIBLE);
    clickEvent.text1View.setText(plainText);
    clickEvent.position = item.getPosition();
    AppUtils.updateBadgeVisibility(item, clickEvent);
    if (controller.getEngine().findDictionaryListId(item.getSource()) != null) {
      clickEvent.bindCallback(callback, item);
    }
    // Without a styled string the secondary views are hidden, and the main view shows the plain
    // text, or the word itself when the plain text is also null.
    if (spannable != null) {
      clickEvent.textView.setText(spannable);
    } else {
      clickEvent.text1View.setVisibility(View.GONE);
      clickEvent.text3View.setVisibility(View.GONE);
      if (plainText != null) {
        clickEvent.textView.setText(plainText);
      } else {
        clickEvent.textView.setText(item.getWord());
      }
    }
  }

  @Override
  public final boolean showUiElement(TranslationHeader header, WordItem item, EngineController controller) {
    boolean result = false;
    // Only a header named "practical_pronunciation" is shown; an empty or null name gives false.
    result = !TextUtils.isEmpty(header.name)
            && header.name.equals("practical_pronunciation");
    return result;
  }

  @Override
  public final boolean showSoundIcon(SoundBlock block) {
    // The icon is hidden for dictionary "549A" when "key_speaker_bre" is on and for "549C" when
    // "key_speaker_name" is on; every other case shows it.
    return !(PreferencesKt.getBooleanPreference("key_speaker_bre", false)
            && "549A".equals(block.dictId))
            && !(PreferencesKt.getBooleanPreference("key_speaker_name", false)
            && "549C".equals(block.dictId));
  }

  @Override
  public final boolean canOpen(Dictionary2 purchase, ActionBarActivity activity) {
    boolean running = false;
    // Returns true when no purchase is recorded and a restore has been started, with ProductOpener
    // as its follow-up; false means nothing was started.
    if (!DrmChecker.isPurchased()) {
      running = true;
      DictionaryUtils.restorePurchases(activity, true, new ProductOpener(this, purchase, activity));
    }
    return running;
  }

  @Override
  public final DictionaryType[] filterProducts(DictionaryType[] data) {
    // Reorders the first four entries of data into the code order 5499, 549B, 549A, 549C,
    // comparing codes against the sole catalog product. For example, input 549A, 5499, 549C, 549B
    // becomes 5499, 549B, 549A, 549C. A code with no match leaves a null slot at the end, and data
    // must hold at least four entries.
    DictionaryType[] target = new DictionaryType[4];
    int count = 0;
    ArrayList<Dictionary2> products = DictionaryCatalog.getInstance().getProducts();
    for (final String productCode : new String[]{"5499", "549B", "549A", "549C"}) {
      for (int i = 0; i < 4; i++) {
        DictionaryType dt = data[i];
        if (productCode.equals(dt.getProductCode(products.get(0)))) {
          target[count++] = dt;
          break;
        }
      }
    }
    return target;
  }

  @Override
  public final float scaledBaseSize() {
    return 42.0f;
  }

  @Override
  public final boolean hasWidget() {
    return true;
  }

  @Override
  public final boolean showsNotes() {
    return false;
  }

  @Override
  public final boolean hasSplash() {
    // The splash screen is shown only when the app is not running as a demo.
    return !LaunchApplication.isDemo();
  }

  @Override
  public final boolean isStoreScreenEnabled() {
    return true;
  }

  @Override
  public final boolean hasPromo() {
    return true;
  }

  @Override
  public final boolean showsPopup() {
    return false;
  }

  @Override
  public final int spacing() {
    return 2;
  }

  @Override
  public final boolean usesTabs() {
    // Tabs are used only when the record audio permission is granted.
    boolean microphone = ContextCompat.checkSelfPermission(LaunchApplication.getInstance(),
      Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    return microphone;
  }

  @Override
  public final boolean isFavouritesLoading() {
    // True only while the thread started by initialize is still running.
    return backgroundThread != null && backgroundThread.isAlive();
  }

  @Override
  public final boolean showsHeader() {
    return false;
  }

  @Override
  public final boolean isPrivate(String productCode) {
    // An unregistered code gives a null check. The resulting exception, like any error from the
    // check itself, is swallowed and the answer is false.
    final Callable<Boolean> check = deferredChecks.get(productCode);
    boolean result = false;
    try {
      result = check.call();
    } catch (Exception error) {
    }
    return result;
  }

  @Override
  public final boolean hasExamples(WordItem item) {
    return item.getCandidates() != null && !item.getCandidates().isEmpty();
  }

  @Override
  public final void refreshFavorites(Context context) {
    AppUtils.showMessageToast(context, DictionaryUtils.getLocalizedString("toast_info_favorites"));
  }

  public final boolean isFavorite(WordItem item) {
    return item.selectedFlag;
  }

  public final void toggleExpandedState() {
    final SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(LaunchApplication.getInstance());
    // Flips between collapsed and expanded, treating a missing value as collapsed; commit writes
    // synchronously, so the next getSwitchState sees the new value.
    int value = pref.getInt(switchStateKey, collapsedValue);
    pref.edit().putInt(switchStateKey, value == collapsedValue ?
            expandedValue :
            collapsedValue).commit();
  }

  @Override
  public final void onSwitchSettingsChanged() {
    // Runs only when blocks are expanded. It saves 17 states, writing each switch value as 1 or 0
    // and using the stored state for any index without a switch, giving a JSON array string such
    // as [1,0,1,...].
    if (getSwitchState() != collapsedValue) {
      // The stored states must cover at least the 17 indexes read below.
      final int[] myViewPrefs = SettingsStore.getAllBlockStates();
      final SparseArray<Boolean> myViewSettings = SettingsMyViewFragment.getBlockSwitches();
      final JSONArray myViewMenuArray = new JSONArray();
      for (int i = 0; i < 17; i++) {
        final Boolean switchValue = myViewSettings.get(i);
        if (null != switchValue) {
          if (switchValue) {
            myViewMenuArray.put(trueValue);
          } else {
            myViewMenuArray.put(falseValue);
          }
        } else {
          myViewMenuArray.put(myViewPrefs[i]);
        }
      }
      SettingsStore.saveBlockStates(myViewMenuArray.toString());
    }
  }

  public final boolean isOnline() {
    return true;
  }

  @Override
  public final void stopBackgroundThread() {
    // Dropping the reference after the interrupt lets isFavouritesLoading report false at once, so
    // initialize may start a new load.
    if (isFavouritesLoading()) {
      backgroundThread.interrupt();
      backgroundThread = null;
    }
  }

  @Override
  public final boolean showsTitle() {
    return false;
  }

  @Override
  public final EnumSet hiddenFeatures() {
    List installed = DictionaryCatalog.getDownloadedProducts();
    EnumSet set = EnumSet.noneOf(FragmentType.class);
    // With exactly one downloaded product, the product screen is hidden as soon as any of its
    // dictionary, picture or four sound parts is downloaded; in every other case nothing is
    // hidden.
    if (installed.size() == 1) {
      DictionaryType[] types = new DictionaryType[]{DictionaryType.DICT,
              DictionaryType.PICT, DictionaryType.SOUND1,
              DictionaryType.SOUND2, DictionaryType.SOUND3,
              DictionaryType.SOUND4};
      for (DictionaryType type : types) {
        if (DictionaryStatus.DOWNLOADED
                == DownloadManager.getInstance().getDownloadState((Dictionary2) installed.get(0), type)) {
          return EnumSet.of(FragmentType.PRODUCT_FRGM);
        }
      }
      return set;
    }
    return set;
  }

  @Override
  public final int baseFontSizeValue() {
    return 21;
  }

  @Override
  public final int paperWidth() {
    return ScreenLayoutUtils.isTablet() ? 83 : 78;
  }

  @Override
  public final int scalePercent() {
    return 45;
  }

  @Override
  public final int scaleDivisor() {
    return 200;
  }

  @Override
  public final int soundIconScale() {
    return ScreenLayoutUtils.isTablet() ? 17 : 16;
  }

  @Override
  public final float defaultRowHeightPx() {
    return 26;
  }

  @Override
  public final float scaledFontSize() {
    return 9.45f;
  }

  @Override
  public final boolean consumeFirstMyViewDialog() {
    // Returns true only the first time, because the flag is committed as false before returning.
    boolean needsNotify = PreferencesKt.getBooleanPreference("KEY_FIRST_DLG_MYVIEW_SHOW", true);
    if (needsNotify) {
      PreferencesKt.getPreferences().edit()
              .putBoolean("KEY_FIRST_DLG_MYVIEW_SHOW", false)
              .commit();
    }
    return needsNotify;
  }

  @Override
  public final String missingImageUrl() {
    return "file:///android_asset/img/img-ext-stub.png";
  }

  private Thread backgroundThread;

  @Override
  public final void initialize(Context context) {
    // The load is skipped while a previous load is still alive. The import is begun before the
    // thread starts, and the loader is given to FavouritesLoadTask.
    if (!isFavouritesInitialized() && !isFavouritesLoading()) {
      // getCurrentDictionary throws when no dictionary can be opened, and in that case the thread
      // is never started.
      com.evrivo.core.Dictionary dict = getCurrentDictionary();
      final DictionaryHost loader = BrandConfig.getInstance().createLoader(context, dict);
      loader.beginImport();
      backgroundThread = new FavouritesLoadTask(this, loader);
      backgroundThread.start();
    }
  }

  @Override
  public final DictionaryHost createLoader(Context context, Dictionary dict) {
    return new FavouritesInitializer(context, dict);
  }

  @Override
  public final String getLocalizedProductName(Dictionary2 product, DictionaryType type) {
    // Looks up the name by the type's product code; codes other than the four registered ones give
    // null.
    return soundDbNames.get(type.getProductCode(product));
  }

  @Override
  public final boolean isFeatureEnabled(int type) {
    // Only type 103 is reported as enabled.
    return type == 103;
  }

  public final boolean canOpenProduct(Dictionary2 product) {
    // Requires the application to be ready, an edition other than UNKNOWN, and a main dictionary
    // that is either bundled in assets or downloaded.
    final boolean knownEdition = DictionaryManager.typeOf(product) != DictionaryManager.UNKNOWN;
    final DictionaryStatus status = DownloadManager.getInstance().getDownloadState(product, DictionaryType.DICT);
    return LaunchApplication.isReady() && knownEdition
            && (status == DictionaryStatus.ASSETS || status == DictionaryStatus.DOWNLOADED);
  }

  public final String getActionBarBorderStyle() {
    // The mask drops the alpha byte so the colour prints as six hex digits: 0xFF1A2B3C becomes
    // "#1A2B3C".
    final int color = LaunchApplication.getAppResources().getColor(R.color.action_bar_background) & 0x00ffffff;
    final String border = "border: 1px solid " + String.format("#%06X", color) + ";";
    return border;
  }

  @Override
  public final String applyReplacements(String data) {
    String result = data;
    // Uses the same substitution as renderTemplate, but scaled by the default branding size
    // instead of a font-size setting.
    final Map<String, String> fontSizes = scaleFontSizes(AppUtils.getDefaultBrandingSize());
    for (String key : fontSizes.keySet()) {
      result = result.replaceAll(key, fontSizes.get(key));
    }
    return result;
  }

  @Override
  public final String extImageStyle() {
    return " style='vertical-align: text-bottom;' ";
  }

  @Override
  public final boolean supportsOfflineSearch() {
    return true;
  }

  @Override
  public final boolean supportsSpeech() {
    return true;
  }

  @Override
  public final String languageSuffix(String rus, String type) {
    return productLanguages.get(type).code;
  }

  @Override
  public final Pair<PendingAction, String> getPendingPair() {
    Pair<PendingAction, String> boolAndString = null;
    // The message is produced at most once, only in demo mode and only once a purchase is
    // recorded. The flag in "oald9_specs" is committed before the pair is built, and null is
    // returned in every other case.
    if (LaunchApplication.isDemo()) {
      final Context context = LaunchApplication.getInstance();
      final SharedPreferences prefs = context.getSharedPreferences("oald9_specs", Context.MODE_PRIVATE);
      if (!prefs.getBoolean("CONGRATULATION_DIALOG_SHOWED", false) &&
              DrmChecker.isPurchased()) {
        prefs.edit().putBoolean("CONGRATULATION_DIALOG_SHOWED", true).commit();
        final String message = DictionaryUtils.getLocalizedString("congratulation_oald9_discount");
        boolAndString = new Pair<PendingAction, String>(PendingAction.SHOW_DIALOG, message);
      }
    }
    return boolAndString;
  }

  @Override
  public final Map historyMap(Context context) {
    // A TreeMap keeps the placeholder keys in sorted order.
    Map<String, Integer> icons = new TreeMap<String, Integer>();
    icons.put("[SIMPLE_SEARCH]", R.drawable.icn_search_headword);
    icons.put("[FULLTEXT_SEARCH]", R.drawable.icn_search_fts);
    icons.put("[HISTORY_ICON]", R.drawable.icn_history_dark);
    icons.put("[MYVIEW_ICON]", R.drawable.icn_tb_hideblock_collapse);
    icons.put("[MYVIEW_ICON_CRESCENT]", R.drawable.icn_tb_hideblock_expand);
    return icons;
  }
}
