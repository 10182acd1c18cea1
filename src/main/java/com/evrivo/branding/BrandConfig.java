/*
 * Holds one brand-specific configuration object for the whole app and the default answers every
 * brand starts from: flags, resource ids, labels, fonts, HTML snippets and list-row binding.
 * getInstance builds the object once, choosing a subclass from the configured brand name;
 * subclasses override single hooks, and the row binders (bindItem, bindSearchItem, bindRow) call
 * hooks such as textColorList, labelColor, bindExtraInfo and getSubtitleText, so an override
 * changes every list that uses them. Some answers are cached on the instance after first use: the
 * product blocks per locale, the row height, the picture metrics, the sample HTML template and a
 * shared pair. Several dictionary helpers switch the dictionary's selected list and path while
 * they search, and most of them restore it before returning.
 */
package com.evrivo.branding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.AboutActivity;
import com.torvibex.dictionary.CustomTypefaceSpan;
import com.torvibex.dictionary.FontInfo;
import com.torvibex.dictionary.FontManager;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.Refreshable;
import com.evrivo.core.adapter.ListController;
import com.torvibex.dictionary.SortOrder;
import com.torvibex.dictionary.TranslationMorphoActivity;
import com.torvibex.dictionary.WordsActivity;
import com.torvibex.dictionary.WordsFragment;
import com.torvibex.dictionary.WordsFragmentDictionary;
import com.torvibex.dictionary.WordsFragmentVerbtabellen;
import com.evrivo.branding.favorites.FavouritesInitializer;
import com.evrivo.branding.favorites.ProgressDispatcher;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Brand;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.DictionaryType;
import com.evrivo.core.EngineController;
import com.evrivo.core.Language;
import com.evrivo.core.LookupResult;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.adapter.FavoritesAdapter;
import com.evrivo.core.adapter.HistoryAdapter;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.core.folders.SpellWordRecord;
import com.evrivo.core.folders.WordList;
import com.evrivo.errors.DictionaryInfo;
import com.evrivo.crypto.SerialCheckResult;
import com.evrivo.lookup.DictionaryLookup;
import com.evrivo.search.SearchMode;
import com.evrivo.search.input.BufferInput;
import com.evrivo.search.input.GogglesInput;
import com.evrivo.search.input.PenReaderInput;
import com.evrivo.search.input.VoiceInput;
import com.evrivo.translation.ArticleFilter;
import com.evrivo.translation.TranslationManager;
import com.evrivo.translation.TranslationPair;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.SoundBlock;
import com.evrivo.translation.block.TranslationCloseAction;
import com.evrivo.translation.block.TranslationHeader;
import com.evrivo.translation.html.HtmlRenderer;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordListPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingFormatArgumentException;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.http.conn.scheme.SocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.AppConfig;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.DrawerItem;
import tr.com.velriza.dictionaries.FilterType;
import tr.com.velriza.dictionaries.MigrationCallback;
import tr.com.velriza.dictionaries.MigrationChecker;
import tr.com.velriza.dictionaries.Price;
import tr.com.velriza.dictionaries.PriceComparison;
import tr.com.velriza.dictionaries.ProductEntry;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.SettingsCategory;
import tr.com.velriza.dictionaries.TextResources;
import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.TypefaceUtils;
import tr.com.velriza.dictionaries.flashcard.model.CardKind;

public class BrandConfig {

	/**
	 * The singleton; getInstance sets it once and never replaces it afterwards.
	 */
	private static BrandConfig instance;
	/**
	 * Brand parsed from the app configuration on the first getInstance call; it decides which
	 * subclass becomes the singleton.
	 */
	private static Brand brand;
	/**
	 * Packed colour used as the background of search highlights by applyHighlightSpan.
	 */
	static int highlightColor;

	static {
		// Runs when the class loads and creates the singleton, so the chosen subclass's
		// highlightHex override decides the colour. Later changes to highlightHex do not reach
		// this value. Color.parseColor throws IllegalArgumentException for a string it cannot
		// parse, and that would fail the class initialisation.
		highlightColor = Color.parseColor(BrandConfig.getInstance().highlightHex());
	}

	/**
	 * Copies base, appends delimiter then suffix, and spans only the suffix with each given style.
	 * Example: base "run", delimiter " ", suffix "v" gives "run v"; the length is 5, so the suffix
	 * spans from 4 to 5 and the delimiter stays unstyled.
	 */
	protected static Spannable appendStyledSuffix(CharSequence base, String suffix,
			String delimiter, CharacterStyle... styles) {
		SpannableStringBuilder builder = new SpannableStringBuilder(base);
		builder.append(delimiter).append(suffix);
		int suffixEnd = builder.length();
		int suffixStart = suffixEnd - suffix.length();
		for (CharacterStyle style : styles) {
			builder.setSpan(style, suffixStart, suffixEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * Returns the word followed by the entries right after it whose trimmed text compares equal to
	 * the word's under the dictionary's own comparison, looking at no more than nearbyRange of
	 * them. The dictionary's list and path are switched to the word's and then put back.
	 */
	public static List<WordItem> findLinkedItems(Dictionary dict,
			WordItem word, final int nearbyRange) {
		// The current list and path are saved first because the lookup below selects the word's
		// own list and path.
		final int currentList = dict.getCurrentListIndex();
		LinkedList pos = dict.getCurrentPath();
		dict.resetCurrentPath();
		dict.selectList(word.getListNumber());
		dict.selectLists(word.getListItems());
		List<WordItem> result = new ArrayList<WordItem>();
		result.add(word);
		// The scan starts just past the word itself; with source id 10 and a range of 3 it checks
		// entries 11, 12 and 13.
		int start = word.getSourceId() + 1;
		for (int j = start; j < (start + nearbyRange); ++j) {
			WordItem candidate = dict.buildItemByText(null, j, false);
			boolean included = word != null && candidate != null && word.getWord() != null
					&& candidate.getWord() != null
					&& dict.compareTexts(word.getWord().trim(), candidate.getWord().trim()) == 0;
			if (included) {
				result.add(candidate);
			} else {
				// Matches must be consecutive: the first entry that differs or cannot be built
				// ends the scan, even if a later one would match.
				break;
			}
		}
		// Restores the selection in the same order it was set up: list, cleared path, then the
		// saved path.
		dict.selectList(currentList);
		dict.resetCurrentPath();
		dict.selectLists(pos);
		return result;
	}

	/**
	 * A null or empty list of similar entries gives one card for the article; any other list gives
	 * several cards.
	 */
	public static CardKind getCardKind(List similar) {
		return similar != null && !similar.isEmpty() ? CardKind.MANY_CARDS_FOR_ARTICLE
				: CardKind.ONE_CARD_FOR_ARTICLE;
	}

	/**
	 * Drops the per-locale cache that getCachedBlocks keeps, so its next call rebuilds it; does
	 * nothing before the singleton exists.
	 */
	public static void resetBlockCache() {
		if (instance != null) {
			instance.cachedBlocks = null;
		}
	}

	/**
	 * Pen-reader data is fetched only for a product detected as a dictionary whose kind is the
	 * plain dictionary or one of the two sound types.
	 */
	public static void preloadSounds(Dictionary2 journal, tr.com.velriza.dictionaries.DictionaryType kind) {
		if (DictionaryType.detectFrom(journal) == DictionaryType.DICTIONARY
				&& kind.isOneOf(tr.com.velriza.dictionaries.DictionaryType.DICT,
						tr.com.velriza.dictionaries.DictionaryType.SOUND1,
						tr.com.velriza.dictionaries.DictionaryType.SOUND2)) {
			PenReaderInput.downloadPenReaderData(journal);
		}
	}

	ThemeChooser themeChooser;
	protected String htmlTemplate;
	/**
	 * Locale paired with the list of product entries built for it; getCachedBlocks rebuilds it
	 * when the locale changes.
	 */
	private Pair<Language, List<ProductEntry>> cachedBlocks;
	/**
	 * Returned as is by getProgressDispatcher, so every caller shares this one dispatcher.
	 */
	private ProgressDispatcher brandingSettings = new ProgressDispatcher();
	/**
	 * Null until listItemHeight first runs; -1 afterwards means the theme gave no usable height.
	 */
	private Integer defaultRowHeight = null;
	/**
	 * A TreeSet, so any modes added to it must be mutually comparable.
	 */
	private Set visibleModes = new TreeSet();
	/**
	 * Filled once by getPictureMetrics from the first context it receives.
	 */
	private ItemMetrics cachedItemStyle = null;
	private Pair cachedPair = null;

    /**
     * Creates the brand's subclass on the first call and returns the same object on every later
     * call. Several brands share one subclass, and any brand without a case gets this base class.
     * A null brand would make the switch throw NullPointerException.
     */
    static public BrandConfig getInstance() {
		if (instance == null) {
			// Obtained before the brand name is read from the app configuration.
			LaunchApplication.getInstance();
			brand = Brand.parseBrand(AppConfig.get().getBrandName());
			switch (brand) {
			case EVRIVO:
				instance = new EastTableBranding();
				break;
			case CAMBRIDGE:
				instance = new CaldBranding();
				break;
			case OLT:
				instance = new ThesaurusBranding();
				break;
			case DUDEN:
				instance = new DudenBranding();
				break;
			case WAHRIG:
				instance = new MorphologyBranding();
				break;
			case BERLITZ:
			case MONDADORI:
			case LANGENSCHEIDT:
				instance = new GermanTitleBranding();
				break;
			case PONS:
				instance = new VariantBranding();
				break;
			case VELRIZA:
				instance = new Dictionary11866Branding();
				break;
			case OLDAE:
				instance = new BrandingSettings();
				break;
			case CAMBRIDGE_RU_PL_TR:
				instance = new CambridgeRuPlTrBranding();
				break;
            case VAN_DALE:
                instance = new MainBranding();
                break;
            case OXFORD_GRAMMAR:
                instance = new OxfordGrammarBranding();
                break;
            case MYJMK:
                instance = new OrangeColorBranding();
                break;
            case OALD9:
                instance = new Oald9Branding();
                break;
            case KOSCIUSZKO:
				instance = new DirectionMenuBranding();
				break;
			case PONS_PICTURE_DICTIONARY:
				instance = new PonsPictureBranding();
				break;
			case DROFA:
				instance = new DrofaBranding();
				break;
			case KUZNETSOV:
				instance = new DefaultBranding();
				break;
			case ECOVIT_KIADO:
				instance = new DisabledFeatureBranding();
				break;
			// Any brand not listed above falls back to the base defaults.
			default:
				instance = new BrandConfig();
				break;
			}
		}
		return instance;
	}

	/**
	 * Takes the dictionary's name in the UI language. When the info gives no language (-1) the
	 * name itself is read as a language code; otherwise the language comes from its id. The label
	 * is built from that language's code and the name.
	 */
	protected static CharSequence morphLabel(Context context, DictionaryInfo info) {
		int uiLocale = AppUtils.getLocaleId();
		String dictName = info.getName(uiLocale);
		Language pivot = info.getLanguage() == -1 ? Language.fromCode(dictName)
				: Language.fromId(info.getLanguage());
		return DictionaryUtils.buildLanguageLabel(context, pivot.code, dictName);
	}

	/**
	 * Empty when there is no normalized form or it equals the expected text; otherwise the
	 * normalized form. Example: ("Haus", "Haus") gives "", ("Haus", "Häuser") gives "Häuser".
	 * TextUtils.equals treats two nulls as equal.
	 */
	protected static String diffSuffix(String expected, String normalized) {
		return normalized == null || TextUtils.equals(expected, normalized) ? "" : normalized;
	}

	/**
	 * Does nothing for rows without a second text view; an empty or null subtitle hides that view
	 * rather than leaving a blank line.
	 */
	private void bindSubtitle(ClickEvent holder, WordItem word, Context context) {
		if (holder.text1View != null) {
			CharSequence text = getSubtitleText(word, context);
			if (!TextUtils.isEmpty(text)) {
				holder.text1View.setText(text);
				holder.text1View.setVisibility(View.VISIBLE);
			} else {
				holder.text1View.setVisibility(View.GONE);
			}
		}
	}

	public static SearchMode defaultSearchMode() {
		return SearchMode.HEADWORD;
	}

	public static boolean isEnabledByDefault() {
		return true;
	}

	public static void prepareDefaults() {
	}

	/**
	 * Type 15 maps to a radio control; every other type has none (null).
	 */
	public static String controlTypeFor(int type) {
		return type == 15 ? "radio" : null;
	}

    /**
     * The settings groups whose rows the brand's Settings shows; none by default (oald9's hold My
     * view, which its articles read).
     */
    public EnumSet<SettingsCategory> disabledFeatures() {
		return EnumSet.noneOf(SettingsCategory.class);
	}

    /**
     * The result is 1.2 or 1.0, times the passed value, divided by paperWidth (124 in the base).
     * Example: true and 124 give 1.2 * 124 / 124 = 1.2. The arithmetic is done in float.
     */
    public float getTextScale(boolean checkPhoneScreen, int orientation) {
		float screenCoeff = (checkPhoneScreen) ? 1.2f : 1.0f;
		return screenCoeff * orientation / paperWidth();
	}

	public JNIEngine.eWordListType wordListType() {
        DictionaryType type = DictionaryType.detectCurrent();
        // Verb-table and AEB dictionaries use the catalog word list; all others use the dictionary
        // list.
        final boolean full = type == DictionaryType.VERBTABELLEN || type == DictionaryType.AEB;
		return full ? JNIEngine.eWordListType.CATALOG
				: JNIEngine.eWordListType.DICTIONARY;
	}

	public boolean isReadOnly() {
		return false;
	}

	public boolean allowsEditing() {
		return false;
	}

	public InfoSection providerPart() {
		// Only plain dictionaries show the additional-info section; every other type shows
		// catalogs.
		boolean allDictionaries = DictionaryType.DICTIONARY == DictionaryType
				.detectCurrent();
		return allDictionaries ? InfoSection.ADDITIONAL_INFO
				: InfoSection.CATALOGS;
	}

	public int getWordsLayout(Dictionary dict) {
		return ScreenLayoutUtils.isTablet() ? R.layout.words_activity_twopanes
				: R.layout.words_activity;
	}

	public int getNewBadgeIcon(Context context, Resources resources) {
		return DictionaryUtils.getDrawableResId("tag_new");
	}

	public boolean hasDefaultSearch() {
		return true;
	}

	public int getDownloadTextRes(Context context, boolean download,
			Dictionary2 dict) {
		return download ? R.string.download_dictionary
				: R.string.downloaded_dictionary;
	}

	/**
	 * Resolves the logo resource through any references. A zero data value means no logo is
	 * defined, and then null is returned so that setupActivity shows the app icon and title
	 * instead.
	 */
	public Drawable loadActionBarLogo(ActionBarActivity toAttach) {
		Drawable logo = null;
		TypedValue nodata = new TypedValue();
		toAttach.getResources().getValue(R.drawable.action_bar_logo, nodata,
				true);
		logo = nodata.data != 0 ? toAttach.getResources().getDrawable(
				nodata.resourceId) : null;
		return logo;
	}

	/**
	 * A bounds object set to true with 300 dp by 150 dp, converted to pixels for the view's
	 * display.
	 */
	public ViewBounds getViewBounds(View view) {
		final Context context = view.getContext();
		return new ViewBounds(true, AppUtils.dpToPx(context, 300), AppUtils.dpToPx(
				context, 150));
	}

	public WordListNavigator findNavigator(
			DictionaryDescriptor dictionary) {
		return null;
	}

	public int flashcardSettingsLayout() {
		return R.layout.mflashcard_settings_item;
	}

	public int flashcardInfoText() {
		return R.string.translation_select_flashcard_info;
	}

	public CharSequence getSubtitleText(WordItem item, Context context) {
		return item.getSecondary();
	}

	public boolean hasExtraOption() {
		return false;
	}

	public String textAlignment() {
		return "center";
	}

	/**
	 * Builds a new mutable list on each call with five modes in a fixed order, so callers may
	 * change it freely.
	 */
	public List getSearchModes() {
		List modes = new ArrayList(5);
		modes.add(SearchMode.HEADWORD);
		modes.add(SearchMode.FULLTEXT);
		modes.add(SearchMode.WILDCARD);
		modes.add(SearchMode.SIMILAR);
		modes.add(SearchMode.ANAGRAM);
		return modes;
	}

	public boolean supportsFavorites() {
		return false;
	}

	public boolean supportsHistory() {
		return false;
	}

	public int getActionColor(Resources resources) {
		return resources.getColor(R.color.brand_color_primary);
	}

	public String getHideHeadTemplate() {
		return "";
	}

	public Map getHideHeadReplacements() {
		return Collections.emptyMap();
	}

	public boolean hasSubtitle() {
		return false;
	}

	public String baseFontSize() {
		return "12pt";
	}

	public String backgroundColor() {
		return "#ffffff";
	}

	/**
	 * Looks up a drawable named "product_" plus the brand in the given package; getIdentifier
	 * returns 0 when no such drawable exists.
	 */
	public int iconIdFor(Resources resources, String packageId, String brand) {
		return resources.getIdentifier("product_" + brand, "drawable",
                packageId);
	}

	public boolean usesCustomTheme() {
		return false;
	}

	/**
	 * In a sorted list it tries the exact index first; a negative result falls back to the native
	 * engine's scroll index for the word in the current list, which gives a position to scroll to
	 * even without an exact hit. Unsorted lists ask the engine's findWord instead.
	 */
	public int findWordIndex(Dictionary dict, String word) {
		int result;
		if (dict.isListSorted(dict.getCurrentListIndex())) {
			result = dict.indexOfWordExact(word);
			if (result < 0) {
				JNIEngine engine = dict.getEngine();
				int listIndex = dict.getCurrentListIndex();
				result = engine.nativeEngine.getScrollIndex(engine.nativeEngine.getId(), listIndex, word);
			}
		} else {
			result = dict.getEngine().findWord(word, false);
		}
		return result;
	}

	/**
	 * Content, full-text and headword searches wait 200; every other mode waits 300.
	 */
	public int getSearchDelay(SearchMode mode) {
		switch (mode) {
		case CONTENTS:
		case FULLTEXT:
		case HEADWORD:
			return 200;
		default:
			return 300;
		}
	}

	public boolean showsSounds() {
		return true;
	}

	public int getOpenLabel(Dictionary2 dict) {
		return R.string.launch_app;
	}

	/**
	 * The mode is not read: a WordsActivity context opens one About screen class, any other
	 * context opens the other.
	 */
	public Intent createSoftwareIntent(Context context, int mode) {
		return new Intent(context, context instanceof WordsActivity ? AboutActivity.class : tr.com.velriza.dictionaries.AboutActivity.class);
	}

	/**
	 * Builds an ACTION_SENDTO intent for the parsed uri; nothing is attached, the receiving app
	 * fills in the message.
	 */
	public Intent createMailIntent(Context context, String uri) {
		Uri addressUri = Uri.parse(uri);
		Intent sharingIntent = new Intent(Intent.ACTION_SENDTO, addressUri);
		return sharingIntent;
	}

	/**
	 * StateListDrawable uses the first state set that matches, so the order matters: pressed wins
	 * over everything, and activated plus half-selection must come before plain activated or
	 * half-selected rows would get the full-selection colour. The wildcard is last and makes every
	 * other row transparent.
	 */
	public Drawable itemBackground(WordItem item, Context context,
			Dictionary dict, int position) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed },
				context.getResources().getDrawable(
						R.drawable.list_item_interactive));
		drawable.addState(new int[] { android.R.attr.state_activated,
				R.attr.state_half_selection }, context.getResources()
				.getDrawable(R.color.list_item_sel_half));
		drawable.addState(new int[] { android.R.attr.state_activated },
				context.getResources().getDrawable(R.color.list_item_sel_full));
		drawable.addState(StateSet.WILD_CARD,
				new ColorDrawable(Color.TRANSPARENT));
		return drawable;
	}

	/**
	 * Appends the part of speech after a space in its list colour, a custom typeface and italics.
	 * When either the text or the part of speech is null it returns an empty SpannableString, not
	 * the text.
	 */
	protected Spannable appendPartOfSpeech(Context context, CharSequence text,
			String pos) {
		if (text != null && pos != null) {
			return appendStyledSuffix(
					text,
					pos,
					" ",
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.part_of_speech_in_list)),
					new CustomTypefaceSpan(AppUtils.loadTypeface(context, false, true)),
					new StyleSpan(Typeface.ITALIC));
		} else {
			return new SpannableString("");
		}
	}

	/**
	 * Only the shared Price.ZERO instance, compared by identity, shows the in-app purchase label;
	 * any other price shows its display text.
	 */
	public Spannable formatPrice(Context context, PriceComparison comparison) {
		return new SpannableString(
				comparison.regular == Price.ZERO ? context
						.getString(R.string.in_app_buy)
						: comparison.regular.display);
	}

	/**
	 * Pairs the default name with null; the selected products do not change the result.
	 */
	public Pair pairWith(Context context, String defaultName,
			Dictionary2... selected) {
		return new Pair(defaultName, null);
	}

	public ImageView getIconView(ClickEvent holder) {
		return holder.rightIcon;
	}

	public WordsFragment createWordsFragment(Dictionary dict) {
		// Verb-table and AEB dictionaries get the verb-tables fragment; all other types get the
		// dictionary fragment.
		return DictionaryType.detectCurrent() != DictionaryType.VERBTABELLEN
				&& DictionaryType.detectCurrent() != DictionaryType.AEB
				? new WordsFragmentDictionary() : new WordsFragmentVerbtabellen();
	}

	/**
	 * Always uses the DejaVuSans family, choosing the face by the bold, italic and superscript
	 * flags; the size is not part of the lookup.
	 */
	public FontInfo getSourceFont(int size, boolean isBold, boolean isItalic,
			boolean superscript) {
		return FontManager.findFont("DejaVuSans", isItalic, isBold, superscript);
	}

	public static String wordFormsIconUrl() {
		return "file:///android_asset/icons/morpho.png";
	}

	// Offers "expand" as soon as one block or control is in commonState, "collapse" otherwise.
	protected SwitchBlockInfo buildBlock(JSONObject article, int commonState,
			int knownState) {
		// Both the "blocks" and the "controls" arrays of the article are checked. If both are
		// empty, the result is a disabled switch with no icon, id or states. Otherwise the first
		// element in commonState gives the expand switch with all 17 states set to knownState, and
		// when no element is in commonState the collapse switch sets all 17 to commonState.
		JSONArray[] blocks = { article.optJSONArray("blocks"),
				article.optJSONArray("controls") };
		boolean empty = true;
		for (JSONArray block : blocks) {
			if (block.length() > 0) {
				empty = false;
				break;
			}
		}
		if (!empty) {
			for (JSONArray block : blocks) {
				for (int j = 0; j < block.length(); ++j) {
					// optInt yields 0 for an element without "state", so with commonState 0 (as
					// parseSwitchBlocks passes) such an element counts as being in the common
					// state. Example: blocks [{state:1}, {}] offer expand, with every state set to
					// 1.
					if (block.optJSONObject(j).optInt("state") == commonState) {
						return new SwitchBlockInfo(true, R.drawable.icn_hideblock_expand,
								R.id.switchblock_expand,
								BrandConfig.filledIntArray(knownState),
								blockExpandedFlags());
					}
				}
			}
			return new SwitchBlockInfo(true,
					R.drawable.icn_hideblock_collapse,
					R.id.switchblock_collapse,
					BrandConfig.filledIntArray(commonState),
					blockExpandedFlags());
		} else {
			return new SwitchBlockInfo(false, 0, 0, null, null);
		}
	}

	public String normalizeLabel(String value) {
		return value;
	}

	/**
	 * WordsActivity and its subclasses replace the current activity; any other screen opens as a
	 * child.
	 */
	public ActivityLaunchMode getNavigationMode(AnalyticsEvent event, Activity activity,
			boolean favorites, Class type) {
		if (WordsActivity.class.isAssignableFrom(type)) {
			return ActivityLaunchMode.REPLACE_CURRENT_ACTIVITY;
		} else {
			return ActivityLaunchMode.AS_CHILD_ACTIVITY;
		}
	}

	/**
	 * Worked out once from the first context and reused for every later word and context. count is
	 * the app icon size in pixels, truncated; scale is the display density, e.g. 2.0 on a 320 dpi
	 * screen.
	 */
	public ItemMetrics getPictureMetrics(Context context, WordItem word) {
		if (cachedItemStyle == null) {
			cachedItemStyle = new ItemMetrics();
			cachedItemStyle.count = (int) context.getResources().getDimension(
					android.R.dimen.app_icon_size);
			cachedItemStyle.scale = context.getResources()
					.getDisplayMetrics().density;
		}
		return cachedItemStyle;
	}

	/**
	 * Tries each list of the type given by the direction ordinal, in order, matching fields 0, 3
	 * and 1 against the word's text, part of speech and secondary text. The first hit is built and
	 * returned; if no list has a match, the result is null. In both cases the originally selected
	 * list is restored.
	 */
	public WordItem resolveWord(DictionaryDescriptor descriptor, WordItem word, int direction) {
		Dictionary dict = descriptor.getDefaultDictionary();
		int originalId = dict.getCurrentListIndex();
		// direction must be a valid ordinal of the word-list types, and the list set must be
		// non-empty: remove on an empty LinkedList throws NoSuchElementException.
		LinkedList<Integer> lists = new LinkedList<Integer>(descriptor.getLists(JNIEngine.eWordListType.values()[direction]));
		do {
			int id = lists.remove();
			dict.selectList(id);
			int index = dict.findWordByFieldIds(new int[] {0, 3, 1}, new String[] {word.getWord(), word.getPartOfSpeech(), word.getSecondary()});
			if (index != -1) {
				WordItem resolved = dict.buildItemByText(word.getWord(), index, true);
				dict.selectList(originalId);
				return resolved;
			}
		} while (!lists.isEmpty());
		dict.selectList(originalId);
		return null;
	}

	/**
	 * Keeps the candidate's part of speech only when the candidate has the same text as the
	 * resolved word and a non-empty part of speech. Example: "lead"/"lead" with "v" gives ("lead",
	 * "v"); "lead"/"leader" gives ("leader", "").
	 */
	public TranslationPair makePair(WordItem resolved, WordItem candidate, Boolean reverse) {
		String partOfSpeech = candidate.getPartOfSpeech();
		boolean sameWord = resolved.getWord().equals(candidate.getWord())
				&& !TextUtils.isEmpty(partOfSpeech);
		return new TranslationPair(candidate.getWord(),
				sameWord ? partOfSpeech : "");
	}

	/**
	 * Builds word, then the secondary text as a small coloured superscript joined with no space,
	 * then the part of speech after a space. Example: "bank", secondary "2", noun gives "bank2 n"
	 * with the "2" raised at 0.7 size.
	 */
	public CharSequence buildItemTitle(WordItem word, Context context) {
		CharSequence result;
		result = new SpannableStringBuilder(word.getWord());
		if (!TextUtils.isEmpty(word.getSecondary())) {
			result = appendStyledSuffix(
					result,
					word.getSecondary(),
					"",
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.part_of_speech_in_list)),
					new RelativeSizeSpan(0.7f), new SuperscriptSpan());
		}
		if (!TextUtils.isEmpty(word.getPartOfSpeech())) {
			result = appendPartOfSpeech(context, result, word.getPartOfSpeech());
		}
		return result;
	}

	public CharSequence getFilterLabel(FilterType mode, DrawerItem item) {
		// The "all" filter has no label (null); any other filter shows the drawer item's title.
		return mode == FilterType.ALL ? null : item.title;
	}

	/**
	 * Turns stored text into the text for a list column by finding listId in defaultDisplayModes.
	 * With the default modes {0} and list 0 the text passes unchanged. Otherwise the mode's
	 * position decides the decoding: position 0 uses decodeFirst and position j uses
	 * decodeField(path, j). Example: modes {0, 5} with list 5 decode field 1. A list id not in the
	 * modes gives null.
	 */
	public final String resolveColumnText(int listId, String path) {
		final int[] modes = defaultDisplayModes();
		if (listId == 0 && 1 == modes.length && modes[0] == 0) {
			return path;
		} else {
			for (int j = 0; j < modes.length; ++j) {
				if (modes[j] == listId) {
					if (j == 0) {
						path = WordList.decodeFirst(path);
					} else {
						path = WordList.decodeField(path, j);
					}
					return path;
				}
			}
			return null;
		}
	}

	/**
	 * Part one is formatted with the in-app purchase label, then a space and part two are
	 * appended.
	 */
	public String getDemoMessage(Activity activity) {
		return activity.getString(R.string.demo_entry_buy_info_part1,
				activity.getString(R.string.in_app_buy))
				+ " "
				+ activity.getString(R.string.demo_entry_buy_info_part2);
	}

	public String getMorphTitle(Context context, DictionaryInfo dictionary) {
		return context
				.getString(R.string.shdd_translate_morph_title,
						morphLabel(context, dictionary));
	}

	public int morphoFormsTitle() {
		return R.string.shdd_morphoforms;
	}

	/**
	 * Without an entered product id the serial is reported as accepted permanently; with one, as
	 * accepted for a limited time, with the id in the text.
	 */
	public String buildSuccessMessage(Context context, String enteredProductId,
			List licenses) {
		return TextUtils.isEmpty(enteredProductId) ? context
				.getString(R.string.enter_serial_accepted_permanently)
				: context.getString(
						R.string.enter_serial_accepted_temporary, enteredProductId);
	}

	/**
	 * Looks up the string named "state_" plus the filter's label. If no such string exists,
	 * getIdentifier returns 0 and getString throws Resources.NotFoundException.
	 */
	public String getStateLabel(Context context, FilterType state) {
		return context.getString(
				context.getResources()
						.getIdentifier(
								"state_" + state.label, "string",
								context.getPackageName()));
	}

	public String getFindOnPageLabel(Context context, boolean fadeToolbar) {
		return context.getString(R.string.find_on_page);
	}

	public String getAboutText(DictionaryInfo info) {
		return getMorphTitle(LaunchApplication.getInstance(), info) + "<br/>" + "© Example Software, 2016";
	}

	public String getListTitle(Dictionary dict, Context context) {
		int uiLocale = AppUtils.getLocaleId();
		// Slot 4 of the engine settings strings, in the UI language.
		return dict.getEngineSettings().getStringAt(uiLocale, 4);
	}

	/** The name of the dictionary's current list, e.g. a verb tables tab. */
	public String getTabTitle(Dictionary dict, Context context) {
		return dict.getCurrentWordList().getListName();
	}

	public String getDisplayWord(Dictionary dict, LookupResult result) {
		return result.word;
	}

	public String getItemText(WordItem word) {
		return word.getWord();
	}

	public String getLanguageLabel(Language language, String locale) {
		return language.getName();
	}

	public String formatInfo(DictionaryLookup lookup) {
		return lookup.getInfo().getName(AppUtils.getCurrentLocale().id) + "<br/>"
				+ "© Example Software, 2016";
	}

    public String getPrivacyPolicyUrlSuffix() {
		return "";
	}

    public String styleFor(ArticleBlock argument, boolean added) {
		return "";
	}

    public int morphoIconRes() {
		return R.drawable.morpho;
	}

    public String getComponentPrefix() {
		return "morpho";
	}

    public String productPrefix() {
		return "psg.shdd";
	}

    /**
     * Builds the sample HTML once and caches it, so the controller name used on the first call is
     * kept for every later call whatever controller they pass. On load and on every resize, the
     * script passes the content div's scroll height to that controller's onresize. Every "$fs"
     * placeholder is then replaced with the scale as a percentage; the "\\$" escapes the regex
     * anchor. Example: scale 120 gives font-size:120%.
     */
    public String renderTemplate(String controller, int scale) {
		final Resources resources = LaunchApplication.getAppResources();
		if (htmlTemplate == null) {
			StringBuilder source = new StringBuilder();
			source.append("<html><head><style>");
			source.append("html{-webkit-text-size-adjust:none;}");
			source.append("body,div{margin:0;padding:0;offset:0;outline:0;}");
			source.append("body{font-size:" + baseFontSizeValue() + "px;}");
			source.append("@font-face {font-family:'DejaVu Sans'; ")
					.append("src:url('file:///android_asset/fonts/DejaVuSans.ttf'); ")
					.append("font-weight:normal; font-style:normal; font-variant:normal;}");
			source.append("body{font-size:" + baseFontSizeValue()
					+ "px;font-family:'DejaVu Sans';}");
			source.append("</style>");
			source.append("<script>window.onresize = function(e) { ")
					.append(controller)
					.append(".onresize(document.getElementById('c').scrollHeight); ")
					.append("};window.onload = window.onresize;</script></head>");
			source.append("<body>");
			source.append("<div id='c'>");
			source.append("<h1 style='font-size:$fs%;color:")
					.append(resources.getString(R.string.colorH))
					.append(";'>")
					.append(resources.getString(R.string.settings_example_header))
					.append("</h1>");
			source.append("<p style='font-size:$fs%;color:")
					.append(resources.getString(R.string.colorP))
					.append(";'>")
					.append(resources.getString(R.string.settings_example_text))
					.append("</p>");
			source.append("</div></body></html>");
			htmlTemplate = source.toString();
		}
		return htmlTemplate.replaceAll("\\$fs", String.valueOf(scale));
	}

	public String soundIconUrl(String kind, int height, Context context) {
		return "file:///android_asset/sound/sound.png";
	}

	public String resolveText(String link, String textWithHtml) {
		return link;
	}

	public String getLinkColor(boolean boldLink) {
		return "#000000";
	}

	/**
	 * File name of the matching DejaVuSans face, or null when FontManager has no such face.
	 */
	public String getFontAsset(boolean bold, boolean italic) {
		FontInfo info = FontManager.findFont("DejaVuSans", italic, bold, false);
		return info != null ? info.fileName : null;
	}

    /**
     * A single name is returned as is. Otherwise the first name containing the product's name
     * wins, and the first name is the fallback. Example: {"a_en.png", "a_de.png"} for a product
     * named "de" gives "a_de.png". An empty array throws ArrayIndexOutOfBoundsException.
     */
    public String pickByDictionary(String[] pictureNames, Dictionary2 dictionary) {
		if (pictureNames.length == 1) {
			return pictureNames[0];
		} else {
			for (String picture : pictureNames) {
				if (picture.contains(dictionary.name)) {
					return picture;
				}
			}
		}
		return pictureNames[0];
	}

	public List filterFeatures(Activity activity, List dictionaries) {
		return dictionaries;
	}

	/**
	 * Builds one product entry per additional list of the engine, in the engine's order, and
	 * caches the list with the UI locale. The locale is compared by identity, so a change of UI
	 * language rebuilds the list. The cached list is unmodifiable, so callers cannot change the
	 * shared cache; repeated calls, as in createOptionsMenu, are cheap after the first.
	 */
	public List<ProductEntry> getCachedBlocks(EngineController engine) {
		Language locale = AppUtils.getCurrentLocale();
		if (cachedBlocks == null || cachedBlocks.first != locale) {
			List<ProductEntry> blocks = new LinkedList<ProductEntry>();
			List<Integer> dictionaries = engine.getEngine()
					.getAdditionalLists();
			for (int dictId : dictionaries) {
				Dictionary dict = engine.getDictionary(dictId);
				ProductEntry entry = buildProductEntry(dictId, dict,
						locale);
				blocks.add(entry);
			}
			cachedBlocks = new Pair(locale, Collections.unmodifiableList(blocks));
		}
		return cachedBlocks.second;
	}

	/**
	 * One switch with common state 0 and known state 1, in a new one-element list.
	 */
	public List parseSwitchBlocks(JSONObject article) {
		SwitchBlockInfo toggle = buildBlock(article, 0, 1);
		List result = new ArrayList(1);
		result.add(toggle);
		return result;
	}

	public boolean showsSerialInfo() {
		return true;
	}

	public DrawerController createDrawerController(MainNavDrawerActivity activity, View panel) {
		return DrawerController.create(activity, panel);
	}

	public MigrationChecker createMigrationChecker(Context context,
			MigrationCallback callback) {
		// Passing the application context keeps the checker from holding on to the calling
		// activity.
		return new MigrationChecker(context.getApplicationContext(), callback);
	}

	/**
	 * The address the account's support mail goes to: the catalog's "about/support".
	 */
	public String brandName() {
		// Returns the catalog's support address, not a brand name.
		return DictionaryCatalog.getInstance().getSupportUrl();
	}

	/**
	 * A dictionary with exactly one list that is not a catalog is named after that list and marked
	 * as not reversed; any other dictionary uses its dictionary name and is marked reversed.
	 */
	protected ProductEntry buildProductEntry(int productId, Dictionary dict,
			Language locale) {
		boolean isPrimaryFirst = dict.getListCount() == 1
				&& !dict.isCatalogList(0);
		boolean isReverse = !isPrimaryFirst;
		String name = isPrimaryFirst ? dict.getWordList(0).getListName() : AppUtils.getDictionaryName(
				dict);
		return new ProductEntry(isReverse, productId, name);
	}

	/**
	 * Landscape or tablet screens inflate the menu whose items are always shown; phones in
	 * portrait get the other one. Both menus must define the direction, history, favorites,
	 * hide-settings and wissenwertes items, since findItem returns null for a missing id.
	 */
	public void createOptionsMenu(Activity activity, Menu menu,
			EngineController engine, WordListNavigator navigator) {
		MenuInflater inflater = activity.getMenuInflater();
		int orientation = activity.getResources().getConfiguration().orientation;
		final boolean largePanes = orientation == Configuration.ORIENTATION_LANDSCAPE
				|| ScreenLayoutUtils.isTablet();
		inflater.inflate(largePanes ? R.menu.words_always : R.menu.words, menu);
		// The direction switch needs a second dictionary and a loaded current list.
		menu.findItem(R.id.direction).setVisible(
				engine.getEngine().getSecondDictionary() != null && navigator.isCurrentLoaded());
		menu.findItem(R.id.history).setVisible(true);
		menu.findItem(R.id.favorites).setVisible(true);
		// The base brand has no hideable blocks, so the hide-settings item shows only for brands
		// overriding both hooks; its title is looked up by resource name.
		boolean hasExtraTabs = showsBlockSettings()
				&& hasHideableBlocks(engine.getEngine());
		if (hasExtraTabs) {
			menu.findItem(R.id.hide_settings).setVisible(true)
					.setTitle(activity.getString(
							activity.getResources().getIdentifier(
									"hide_blocks_settings", "string",
									activity.getPackageName())));
		}
		// Shown only when there are product entries. Exactly one entry that is not a category
		// lends its own title; otherwise the generic title is used. Example: one entry titled
		// "Grammar" gives "Grammar", two entries give the generic text.
		if (showsWissenswertes()
				&& !getCachedBlocks(engine)
				.isEmpty()) {
			menu.findItem(R.id.wissenwertes)
					.setVisible(true)
					.setTitle(
							getCachedBlocks(engine)
									.size() == 1
									&& !getCachedBlocks(engine)
									.get(0).isCategory ?
                                    getCachedBlocks(engine).get(0).title : activity
									.getString(R.string.wissenwertes));
		}
	}

	protected boolean showsWordCount() {
		return true;
	}

	public ColorStateList textColorList() {
		return null;
	}

	public boolean hidesHeader() {
		return false;
	}

	public int labelColor(Context context) {
		return context.getResources().getColor(R.color.words_list_label_color);
	}

	/**
	 * All 17 flags set to true; the length matches filledIntArray, and buildBlock passes both
	 * arrays together.
	 */
	protected boolean[] blockExpandedFlags() {
		boolean[] result = new boolean[17];
		Arrays.fill(result, true);
		return result;
	}

	/**
	 * A new 17-element array with every slot set to value, e.g. filledIntArray(1) gives seventeen
	 * 1s.
	 */
	protected static int[] filledIntArray(int value) {
		int result[] = new int[17];
		Arrays.fill(result, value);
		return result;
	}

	public void openTranslation(Activity activity, WordItem word, String sharedButton) {
		AppUtils.startTranslationItem(activity, word);
	}

	public void applyFavoritesColumns(Activity activity, ListController controller) {
	}

	public boolean hasLicense() {
		return false;
	}

	public boolean showsBlockSettings() {
		return true;
	}

	public void confirmDeleteFlashcards(Activity activity, Runnable runnable) {
		// The base deletes at once, with no prompt; brands that ask first override this.
		runnable.run();
	}

	public static WordItem identity(WordItem word) {
		return word;
	}

	public boolean hasActiveLicense() {
		return false;
	}

	public int extraStatus() {
		return 0;
	}

	public boolean hasDarkTheme() {
		return false;
	}

	public String serialPrefsKey() {
		return "serial";
	}

	public void registerFonts(Context context) {
		// Initialises the text resources only when TextResources reports them available, going
		// through the singleton rather than this object.
		if (TextResources.isAvailable()) {
			BrandConfig.getInstance().getTextResources().init(context);
		}
	}

	public void confirmClearHistory(Context context, HistoryTable table) {
		// Clears the whole history table at once, with no prompt in the base.
		table.clearAll();
	}

	public void applyHighlightSpan(SpannableString target, int startpos,
			int endpos) {
		// Paints the range from startpos up to, not including, endpos with the brand's highlight
		// colour.
		target.setSpan(new BackgroundColorSpan(highlightColor), startpos,
				endpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void styleFooter(View footer) {
		Typeface font = AppUtils.getDefaultTypeface(footer.getContext());
		Context context = footer.getContext();
		// The "message3" view is looked up by resource name; a result of 0 means the layout
		// resources define no such id, and then the footer is left as it is.
		int infoId = LaunchApplication.getAppResources().getIdentifier(
				"message3", "id", LaunchApplication
				.getInstance().getPackageName());
		if (infoId != 0) {
			View info = footer.findViewById(infoId);
			// Only a TextView gets the purchase hint with the store's name and the default
			// typeface.
			if (info instanceof TextView) {
				((TextView) info).setText(context
						.getString(
								R.string.demo_entry_buy_info_part3,
								AppUtils.getStoreName(context)));
				TypefaceUtils.setTypeface(((TextView) info),
						font);
			}
		}
	}

	public boolean hasExamples(WordItem word) {
		return false;
	}

	public boolean hasNotes(WordItem word) {
		return false;
	}

	public boolean supportsOfflineSearch() {
		return false;
	}

	public String[] getNoNetworkErrors(Activity activity) {
		return new String[] { activity
				.getString(R.string.enter_serial_no_network_connection) };
	}

	public boolean isDownloadOnly() {
		return true;
	}

	public void refreshFavorites(Context context) {
	}

	public void initialize(Context context) {
	}

	/**
	 * Final, so brands steer it only through usesSpecialLayout, which is false in the base. The
	 * framed look applies to transparent frames and to any frame on a phone. The paper view's
	 * layout params are cast to FrameLayout's, so its parent must be a FrameLayout.
	 */
	public final void applyBranding(View frame, boolean transparentFrame) {
		if (usesSpecialLayout()
				&& (transparentFrame || !ScreenLayoutUtils.isTablet())) {
			frame.findViewById(R.id.paper_container).setBackgroundResource(
					R.color.empty_space_fill_color);
			View background = frame.findViewById(R.id.paper_view);
			background.setBackgroundResource(R.drawable.article_frame_background);
			FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) background
					.getLayoutParams();
			int margin = AppUtils.dpToPx(frame.getContext(), 6);
			// Left, right and top get 6 dp each; the bottom margin keeps its value.
			margins.rightMargin = margins.leftMargin = margins.topMargin = margin;
		}
	}

	public void onMorphoAttached(TranslationMorphoActivity morphoActivity) {
	}

	/** Called each time the navigation drawer opens. */
	public void onNavDrawerOpened(Activity activity) {
	}

	public boolean hasExtras() {
		return false;
	}

	/** Answers TranslationHost.hasResults for the hosts that leave it to the brand; the base says no. */
	public boolean hasResults() {
		return false;
	}

	public String[] buildErrorMessage(Activity activity,
			SerialCheckResult serialCheckResult) {
		// Each failure status maps to one message, with the expiry value filled in for the two
		// expired cases. Any other status, such as a valid serial, throws
		// IllegalArgumentException, so this is only for failed checks.
		switch (serialCheckResult.getStatus()) {
		case INVALID:
			return new String[] { activity
					.getString(R.string.enter_serial_invalid) };
		case ACTIVATION_PERIOD_EXPIRED:
			return new String[] { activity.getString(
					R.string.enter_serial_activation_period_expired,
					serialCheckResult.getActivationExpiry()) };
		case USAGE_PERIOD_EXPIRED:
			return new String[] { activity.getString(
					R.string.enter_serial_usage_period_expired,
					serialCheckResult.getUsageExpiry()) };
		case MAX_USERS_EXCEEDED:
			return new String[] { activity
					.getString(R.string.enter_serial_max_users_exceeded) };
		case BLOCKED:
			return new String[] { activity
					.getString(R.string.enter_serial_blocked) };
		case PLATFORM_NOT_ALLOWED:
			return new String[] { activity
					.getString(R.string.enter_serial_platform_not_allowed) };
		default:
			throw new IllegalArgumentException();
		}
	}

	public String[] getFreeUntilLines(Resources resources, Calendar calendar) {
		String text;
		try {
			// The month name is taken by Calendar.MONTH, which counts from 0, so the month array
			// must hold twelve names from January on.
			text = resources.getString(R.string.free_until,
					Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
					resources.getStringArray(R.array.month)[calendar.get(Calendar.MONTH)],
					Integer.valueOf(calendar.get(Calendar.YEAR)));
		} catch (MissingFormatArgumentException e) {
			text = resources.getString(R.string.free_until,
					Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
					resources.getStringArray(R.array.month)[calendar.get(Calendar.MONTH)]);
		}
		// Each newline of the resulting text starts a new entry, e.g. a text with one newline
		// yields two lines.
		return text.split("\n");
	}

	public String getFreeUntilSpecial(Resources resources, Calendar calendar) {
		String text;
		try {
			text = resources.getString(R.string.free_until_spec,
					Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
					resources.getStringArray(R.array.month)[calendar.get(Calendar.MONTH)],
					Integer.valueOf(calendar.get(Calendar.YEAR)));
		} catch (MissingFormatArgumentException e) {
			// Same day, month-name and year formatting as getFreeUntilLines, but the text is
			// returned whole, without splitting.
			text = resources.getString(R.string.free_until_spec,
					Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
					resources.getStringArray(R.array.month)[calendar.get(Calendar.MONTH)]);
		}
		return text;
	}

	/**
	 * A picture index of -1 means the word has no picture, and the icon is hidden.
	 */
	protected void updateThumbnail(ClickEvent holder, WordItem word, Dictionary dict) {
		if (word.getPictureIndex() != -1) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageDrawable(dict.getWordPicture(word));
			if (isAdjustedThumbnail()) {
				holder.icon.setAdjustViewBounds(true);
				// Caps the picture at 1.1 times the text size, rounded down: a 20 px text gives a
				// 22 px maximum height.
				holder.icon.setMaxHeight((int) Math.floor(holder.textView.getTextSize() * 1.1));
			}
		} else {
			holder.icon.setVisibility(View.GONE);
		}
	}

	/**
	 * Final: brands change its output only through the hooks it calls. Unlike bindItem it does not
	 * check for missing views, so the holder must have a text view and an icon.
	 */
	public final void bindSearchItem(ClickEvent viewHolder, WordItem item, ResultCallback callback,
			Dictionary dict) {
		viewHolder.dictionaryId = item.getDictionaryId();
		viewHolder.languagePair = item.getSource();
		viewHolder.state = item.getState();
		AppUtils.bindTag(item, viewHolder);
		viewHolder.bindCallback(callback, item);
		updateThumbnail(viewHolder, item, dict);
		Context context = LaunchApplication.getInstance().getApplicationContext();
		// A brand's colour state list wins; without one the plain label colour is used.
		ColorStateList colorList = textColorList();
		if (colorList != null) {
			viewHolder.textView.setTextColor(colorList);
		} else {
			viewHolder.textView.setTextColor(labelColor(context));
		}
		viewHolder.textView.setText(buildItemTitle(item, context));
		bindExtraInfo(viewHolder, item, context);
		bindSubtitle(viewHolder, item, context);
		updateSelectionIcon(viewHolder, item);
	}

	/**
	 * Rows whose word has an entry object show the morphology icon and the bare word, and the
	 * subtitle is hidden. Other rows get the thumbnail, the styled title, extra info and the
	 * subtitle. Missing views in the holder are skipped.
	 */
	public void bindItem(ClickEvent viewHolder, WordItem item, ResultCallback callback,
			Dictionary dict) {
		viewHolder.dictionaryId = item.getDictionaryId();
		viewHolder.languagePair = item.getSource();
		viewHolder.state = item.getState();
		AppUtils.bindTag(item, viewHolder);
		viewHolder.bindCallback(callback, item);
		boolean hasMorpho = item.getEntry() != null;
		if (viewHolder.icon != null) {
			viewHolder.icon.setVisibility(hasMorpho ? View.VISIBLE : View.GONE);
			// Reset before updateThumbnail, which only ever sets it to true, so a recycled row
			// does not keep an earlier row's adjusted bounds.
			viewHolder.icon.setAdjustViewBounds(false);
			if (!hasMorpho) {
				updateThumbnail(viewHolder, item, dict);
			} else {
				viewHolder.icon.setImageDrawable(LaunchApplication.getInstance()
						.getResources().getDrawable(morphoIconRes()));
			}
		}
		Context context = LaunchApplication.getInstance().getApplicationContext();
		if (viewHolder.textView != null) {
			ColorStateList colorList = textColorList();
			if (colorList != null) {
				viewHolder.textView.setTextColor(colorList);
			} else {
				viewHolder.textView.setTextColor(labelColor(context));
			}
		}
		if (!hasMorpho) {
			if (viewHolder.textView != null) {
				viewHolder.textView.setText(buildItemTitle(item, context));
			}
			bindExtraInfo(viewHolder, item, context);
			bindSubtitle(viewHolder, item, context);
		} else {
			if (viewHolder.textView != null) {
				viewHolder.textView.setText(item.getWord());
			}
			if (viewHolder.text1View != null) {
				viewHolder.text1View.setVisibility(View.GONE);
			}
		}
		updateSelectionIcon(viewHolder, item);
	}

	public boolean isMenuKey(int keyCode) {
		return false;
	}

	public tr.com.velriza.dictionaries.DictionaryType[] filterProducts(tr.com.velriza.dictionaries.DictionaryType[] values) {
		return values;
	}

	/**
	 * The list id a shown word is kept under afterwards. The base brand keeps every list under its
	 * own id; brands whose engine shows a list under another one override this.
	 */
	public int mapListId(DictionaryDescriptor engine, int listId) {
		return listId;
	}

	/**
	 * Whether the activity may stay open for the engine's dictionaries. The base brand forbids no
	 * activity.
	 */
	public boolean isActivityAllowed(Activity activity, EngineController controller) {
		return true;
	}

	public float scaledBaseSize() {
		// 16 * (200 / 100) = 32 with the base values.
		return baseFontSizeValue() * (scaleDivisor() / 100f);
	}

	public boolean isDictionarySupported(Dictionary2 dict) {
		return false;
	}

	public int enterSerialTitle() {
		return R.string.enter_serial;
	}

	public String nullLabel() {
		return null;
	}

	public int registerLayout() {
		return R.layout.register_dialog;
	}

	public boolean isHebrewLocale() {
		return AppUtils.isRightToLeft();
	}

	protected void bindExtraInfo(ClickEvent viewHolder, WordItem item, Context context) {
	}

	public int getGridColumns() {
		return 2;
	}

	public boolean showsBanner() {
		return true;
	}

	/**
	 * The callback is bound only when the engine has a list for the item's source, so rows from
	 * other sources get none. With a translation, it and any non-empty part of speech are shown.
	 * Without one both are hidden and the original text, when given, replaces the word.
	 */
	public void bindResultRow(ClickEvent viewHolder, WordItem item, Context context,
                              EngineController engine, ResultCallback callback,
            CharSequence translation, CharSequence original) {
		viewHolder.dictionaryId = item.getDictionaryId();
		viewHolder.languagePair = item.getSource();
		viewHolder.textView.setText(item.getWord());
		viewHolder.state = item.getState();
		AppUtils.bindTag(item, viewHolder);
		if (engine.getEngine().findDictionaryListId(item.getSource()) != null) {
			viewHolder.bindCallback(callback, item);
		}
		if (translation != null) {
			viewHolder.text1View.setVisibility(View.VISIBLE);
			viewHolder.text1View.setText(translation);
			if (!TextUtils.isEmpty(item.getPartOfSpeech())) {
				viewHolder.partOfSpeechView.setVisibility(View.VISIBLE);
				viewHolder.partOfSpeechView.setText(item.getPartOfSpeech());
			} else {
				viewHolder.partOfSpeechView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.text1View.setVisibility(View.GONE);
			viewHolder.partOfSpeechView.setVisibility(View.GONE);
			if (original != null) {
				viewHolder.textView.setText(original);
			}
		}
	}

	/**
	 * Binds without a callback. The icon starts hidden; a picture wins, then a lock for locked
	 * words in a trial, then a folder for flipped words.
	 */
	public void bindItem(ClickEvent viewHolder, WordItem wordItem,
			Dictionary dictionary) {
		viewHolder.dictionaryId = wordItem.getDictionaryId();
		viewHolder.languagePair = wordItem.getSource();
		viewHolder.state = wordItem.getState();
		AppUtils.bindTag(wordItem, viewHolder);
		viewHolder.bindCallback(null, wordItem);
		viewHolder.icon.setVisibility(View.GONE);
		if (wordItem.getPictureIndex() != -1) {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageDrawable(dictionary.getWordPicture(wordItem));
		} else {
			if (LaunchApplication.isTrial() && wordItem.isLocked()) {
				viewHolder.icon.setImageResource(R.drawable.lock);
				viewHolder.icon.setVisibility(View.VISIBLE);
			} else if (wordItem.isFlipped()) {
				viewHolder.icon.setImageResource(R.drawable.folder);
				viewHolder.icon.setVisibility(View.VISIBLE);
			}
		}
		viewHolder.textView.setText(wordItem.getWord());
	}

	/**
	 * Placeholder words become folder rows with the gray folder icon. Real words get the title,
	 * subtitle, word count and source direction. Views that only one kind of row uses are hidden
	 * explicitly, so recycled rows keep nothing from their previous use.
	 */
	public void bindRow(ClickEvent holder, WordItem word,
			HistoryAdapter adapter) {
		if (!WordItem.isPlaceholder(word)) {
			holder.folderNameView.setVisibility(View.GONE);
			// The count shows only when the brand shows counts and the word has a non-empty count.
			holder.countView.setVisibility(showsWordCount()
					&& !TextUtils.isEmpty(word.getWordCount()) ? View.VISIBLE
					: View.GONE);
			if (holder.countView.getVisibility() == View.VISIBLE) {
				holder.countView.setText(word.getWordCount());
			}
			Context context = LaunchApplication.getInstance().getApplicationContext();
			ColorStateList colorList = textColorList();
			if (colorList != null) {
				holder.textView.setTextColor(colorList);
			} else {
				holder.textView.setTextColor(labelColor(context));
			}
			holder.textView.setText(buildItemTitle(word, context));
			holder.textView.setVisibility(View.VISIBLE);
			bindSubtitle(holder, word, context);
			holder.directionView.setVisibility(View.GONE);
			bindExtraInfo(holder, word, context);
			holder.rightIcon.setVisibility(View.GONE);
			holder.icon.setAdjustViewBounds(false);
			updateThumbnail(holder, word, adapter.getDictionary());
			// The direction appears only when the adapter is enabled and the word has a source.
			// The base isTablet answers false, so the base always shows it as text.
			if (adapter.enabled && word.getSource() != null) {
				if (isTablet()) {
					ImageView icon = getIconView(holder);
					// The flag drawable is looked up by the name "flag_history_" plus the source
					// language code.
					icon.setImageResource(LaunchApplication
							.getAppResources()
							.getIdentifier(
									"flag_history_"
											+ word.getSource().getFrom()
											.code, "drawable",
									LaunchApplication
											.getInstance()
											.getPackageName()));
					icon.setContentDescription(word.getSource()
							.toString());
					icon.setVisibility(View.VISIBLE);
				} else {
					holder.directionView.setText(word.getSource().toString());
					holder.directionView.setContentDescription(word.getSource()
							.toString());
					holder.directionView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.folderNameView.setText(word.getWord());
			holder.folderNameView.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.drawable.icn_gray_folder);
			holder.icon.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);
			holder.directionView.setVisibility(View.GONE);
			holder.rightIcon.setVisibility(View.GONE);
		}
	}

	public Boolean isStarred() {
		return false;
	}

	public Map historyMap(Context context) {
		return new TreeMap();
	}

	public boolean shouldHideHeaderImmediately() {
		return false;
	}

	public float defaultRowHeightPx() {
		return 28.0f;
	}

	public int defaultHeight(Context context) {
		return LayoutMode.DEFAULT;
	}

	// Search results and auxiliary items are mapped back to their entry in the word list.
	public WordItem resolveEntry(WordItem item) {
		// Items from a regular search, a full-text auxiliary list or marked as coming from a
		// regular search are rebuilt from the word list; any other item, and null, comes back
		// unchanged. The dictionary is left on the list and path where the entry was found.
		if (item == null) {
			item = null;
		} else {
			EngineController engine = LaunchApplication.getInstance().getEngineController();
			JNIEngine.eWordListType type = item.getSearchType();
			if (type == JNIEngine.eWordListType.REGULAR_SEARCH
					|| type == JNIEngine.eWordListType.FULL_TEXT_AUXILIARY
					|| item.isFromRegularSearch()) {
				Dictionary dict = engine.getCurrentDictionary();
				WordListPosition location = EngineController.findMatchingEntry(dict, item);
				if (location != null) {
					dict.selectList(location.listIndex);
					dict.resetCurrentPath();
					// The path lists the parent list positions followed by the index in the
					// innermost list. Example: [3, 7, 12] selects lists 3 and 7 and builds the
					// item at 12. An empty path falls through to the search below.
					List path = dict.getPathsForList(location.wordIndex);
					if (path.size() > 0) {
						dict.selectLists(path.subList(0, path.size() - 1));
						item = dict.buildItemByText(null, ((Integer) path.get(path.size() - 1)).intValue(), false);
						return item;
					}
				}
				dict.selectList(engine.resolveListId(item));
				// Matches on fields 0 and 11, the word and its display text, only when there is a
				// display text; otherwise, or without a match, it takes the exact index of the
				// word.
				int index = !TextUtils.isEmpty(item.getDisplayText())
						? dict.findWordByFieldIds(new int[] {0, 11}, new String[] {item.getWord(), item.getDisplayText()})
						: -1;
				if (index == -1) {
					index = dict.indexOfWordExact(item.getWord());
				}
				item = dict.buildItemByText(item.getWord(), index, false);
			}
		}
		return item;
	}

	/**
	 * Blocked means not selected, its own dictionary not unlocked, and the dictionary of its
	 * resolved entry restricted. Resolving moves the current dictionary's selection as a side
	 * effect.
	 */
	public boolean isBlockedItem(WordItem item) {
		EngineController engine = LaunchApplication.getInstance().getEngineController();
		WordItem resolved = resolveEntry(item);
		return !item.selectedFlag && !engine.isUnlocked(item.getDictionaryId())
				&& engine.isRestricted(resolved.getDictionaryId());
	}

	/**
	 * Flipped words show a right chevron; others hide the icon. Holders without the icon are left
	 * alone.
	 */
	protected void updateSelectionIcon(ClickEvent holder, WordItem word) {
		if (holder.rightIcon != null) {
			if (word.isFlipped()) {
				holder.rightIcon.setImageResource(R.drawable.ic_chevron_right_grey600_36dp);
				holder.rightIcon.setVisibility(View.VISIBLE);
			} else {
				holder.rightIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resolves the theme's preferred list item height once, in pixels for the default display,
	 * e.g. 64 dp at density 2 gives 128.
	 */
	public int listItemHeight(Context context) {
		if (defaultRowHeight == null) {

			// -1 is stored before resolving, so a theme without the attribute, or with a value
			// that is not a dimension, is cached as -1 and never retried.
			defaultRowHeight = -1;
			TypedValue value = new TypedValue();
			if (context
					.getTheme()
					.resolveAttribute(
							android.R.attr.listPreferredItemHeight,
							value, true)) {
				if (value.type == TypedValue.TYPE_DIMENSION) {
					DisplayMetrics metrics = new DisplayMetrics();
					final WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getMetrics(metrics);
					defaultRowHeight = (int) value.getDimension(metrics);
				}
			}
		}
		return defaultRowHeight;
	}

	public boolean isActive() {
		return true;
	}

	public String subtitleFor(WordItem word) {
		return null;
	}

	public boolean isSwitchAffectedByAppSettings(int thematic) {
		return true;
	}

	public boolean isListVisible(int listId) {
		return true;
	}

	public boolean isAdjustedThumbnail() {
		return false;
	}

	public boolean isActionsAllowed(WordItem item) {
		return true;
	}

	public int indentLevel(WordItem article) {
		return 0;
	}

	public boolean isLocked() {
		return true;
	}

	public boolean isPrivate(String value) {
		return false;
	}

	public boolean isStoreDictionary(Dictionary2 dict) {
		return false;
	}

	public boolean isOfflineMode(Context context) {
		return false;
	}

	/**
	 * Every word gets the same (1, 1) pair, created on first use.
	 */
	public Pair pairFor(WordItem word) {
		if (cachedPair == null) {
			cachedPair = new Pair(1, 1);
		}
		return cachedPair;
	}

	public boolean showsDivider() {
		return false;
	}

	public Boolean defaultFlag() {
		return false;
	}

	public boolean isSameWord(WordItem original, WordItem candidate) {
		return true;
	}

	public String labelFor(WordItem word) {
		// The secondary text when it differs from the word, otherwise an empty string.
		return diffSuffix(word.getWord(), word.getSecondary());
	}

	/**
	 * When the translation manager holds a dictionary for the source language, its rule decides;
	 * otherwise the article filter checks the item's dictionary. The item must have a source.
	 */
	public boolean shouldHideItem(WordItem item, EngineController engine) {
		boolean hide = false;
		if (TranslationManager.hasDictionary(item.getSource().getFrom())) {
			hide = TranslationManager.shouldHide(item);
		} else {
			hide = ArticleFilter.isHidden(engine.getDictionaryFor(item), item);
		}
		return hide;
	}

	public int defaultOrder() {
		return ExitWarning.NONE;
	}

	public int getSearchLayout(WordsActivity activity) {
		return LayoutMode.INLINE;
	}

	public boolean isTablet() {
		return false;
	}

	public String missingImageUrl() {
		// Every call throws in the base; brands that show image stubs override it.
		throw new IllegalStateException(
				"By default image stub is not supported");
	}

	public int[] defaultDisplayModes() {
		// The single mode 0 makes resolveColumnText return list 0 text unchanged.
		return new int[] { 0 };
	}

	public boolean showsTitle() {
		return true;
	}

	public boolean showsSubtitle() {
		return true;
	}

	public boolean showsHeader() {
		return true;
	}

	public boolean showsFooter() {
		return true;
	}

	public AnalyticsEvent getAnalyticsEvent() {
		return AnalyticsEvent.MY_DICTIONARIES_PRODUCT;
	}

	public boolean isAdFree() {
		return false;
	}

	public TranslationCloseAction closeAction() {
		return TranslationCloseAction.Close;
	}

	public boolean hidesLogo() {
		return false;
	}

	public boolean showsMissingImageDialog() {
		return true;
	}

	public boolean isNetworkRequired() {
		return false;
	}

	public boolean showsToolbar() {
		return true;
	}

	public Dictionary2 getProduct() {
		return LaunchApplication.getDefaultProduct();
	}

	public boolean showsSearchBox() {
		return true;
	}

	public boolean usesSpecialLayout() {
		return false;
	}

	protected Dictionary getCurrentDictionary() {
		return null;
	}

	public String myDictionariesTitle(Context context) {
		// "%brand%" is replaced literally, not as a regex, with the configured brand name.
		return context.getString(R.string.ivs_my).replace("%brand%",
				AppConfig.get().getBrandName());
	}

	public ThemeChooser getEngineHolder() {
		return null;
	}

	public TextResources getTextResources() {
		return null;
	}

	public int getSettingsMenu(Activity activity) {
		return R.menu.flashcard_settings;
	}

	public String extImageStyle() {
		return "";
	}

	public String superscriptStyle() {
		return "\tvertical-align: super;\n";
	}

	public boolean keepsScreenOn() {
		return false;
	}

	protected Header createHeader(Context context, Dictionary dictionary) {
		return null;
	}

	public int spacing() {
		return 0;
	}

	public int headerOffset() {
		return 0;
	}

	public boolean isUpdatePending() {
		return true;
	}

	public void addSearchBar(ActionBarActivity activity) {
	}

	public int baseFontSizeValue() {
		return 16;
	}

	public boolean showsWordList() {
		return false;
	}

	public boolean supportsSpeech() {
		return false;
	}

	public AnalyticsEvent getInfoDrawerType() {
		return AnalyticsEvent.INFO_SOFTWARE;
	}

	public String getSoftwareName(Context context) {
		return context.getString(R.string.drawer_software_info);
	}

	public String localize(Context context, String text) {
		return text;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isEnabledAll() {
		return true;
	}

	public boolean isOfflineAllowed() {
		return true;
	}

	public Collection getInputSources(ActionBarActivity activity,
			EngineController controller, Refreshable adapter) {
		// A new list on each call, with voice, pen reader, clipboard buffer and goggles input in
		// that order.
		ArrayList providers = new ArrayList(4);
		providers.add(new VoiceInput(activity, controller));
		providers.add(new PenReaderInput(adapter, activity,
				controller));
		providers.add(new BufferInput(activity));
		providers.add(new GogglesInput(activity));
		return providers;
	}

	public boolean isDebugMode() {
		return false;
	}

	public int getSettingsInfoText() {
		return R.string.flashcard_settings_info_html;
	}

	public boolean isFlashcardsEnabled() {
		return true;
	}

	public List ignoredPrefixes() {
		// Words starting with "~" are ignored.
		return Collections.singletonList("~");
	}

	public Set visibleModeSet() {
		return visibleModes;
	}

	public final ProgressDispatcher getProgressDispatcher() {
		return brandingSettings;
	}

	/**
	 * Single-product builds use the full app name. Otherwise the engine settings string in slot 5
	 * for the UI language is used, and the dictionary's brand name when that string is empty.
	 */
	public String getDictionaryName(Dictionary dict, Context context) {
		String name;
		if (AppConfig.get().isSingleProduct()) {
			name = context.getString(R.string.mapp_name_full);
		} else {
			int uiLocale = AppUtils.getLocaleId();
			name = dict.getEngineSettings().getStringAt(uiLocale, 5);
			if (TextUtils.isEmpty(name)) {
				name = dict.getBrandName(context);
			}
		}
		return name;
	}

	public boolean isCompact() {
		return false;
	}

	public String applyReplacements(String value) {
		return value;
	}

	public String prepareQuery(String value) {
		return value;
	}

	public void onWordOpened(WordItem word) {
	}

	public String[] excludedWords() {
		return new String[0];
	}

	public boolean showsCategories() {
		return true;
	}

	public boolean supportsWordSpeech() {
		return true;
	}

	public boolean allowsSorting() {
		return true;
	}

	public boolean allowsFilters() {
		return true;
	}

	public Pair getPendingPair() {
		return null;
	}

	public void initializeState() {
	}

	public void refreshState() {
	}

	public void releaseState() {
	}

	public String getLocalizedProductName(Dictionary2 dict,
			tr.com.velriza.dictionaries.DictionaryType license) {
		Resources resources = LaunchApplication.getAppResources();
		return resources.getString(DictionaryUtils.getLanguageNameResId(resources,
				Language.fromCode(license.getLanguage(dict)).code));
	}

	public boolean showsPictures() {
		return true;
	}

	public SortOrder sortOrder() {
		return SortOrder.ALPHABET_SORT_ASC;
	}

	public boolean showsFolders() {
		return true;
	}

	public boolean usesTabs() {
		return false;
	}

	public boolean supportsOffline() {
		return false;
	}

	public boolean showsDrawer() {
		return true;
	}

	public boolean isRatingPromptEnabled() {
		return false;
	}

	public boolean hasWidget() {
		return false;
	}

	public boolean showsNotes() {
		return true;
	}

	public boolean hasPromo() {
		return false;
	}

	public boolean showsPopup() {
		return true;
	}

	public boolean consumeFirstMyViewDialog() {
		return false;
	}

	public boolean hasNotifications() {
		return false;
	}

	public HtmlListStyle listStyle() {
		return HtmlListStyle.AsHtmlList;
	}

	public boolean isFavouritesLoading() {
		return false;
	}

	public boolean hasFavoritesTab() {
		return true;
	}

	public boolean isFavouritesInitialized() {
		return true;
	}

	public boolean showsForumTab() {
		return false;
	}

	public boolean showsWissenswertes() {
		return true;
	}

	public boolean hasExtraTabs() {
		return false;
	}

	public boolean allowsFolders() {
        return false;
    }

	public String[] hiddenLanguages() {
		return new String[0];
	}

	public String[] extraLanguages() {
		return new String[0];
	}

	public int defaultMode() {
		return ViewState.MODE_PRIMARY;
	}

	public boolean showsHistory() {
		return true;
	}

	public boolean showsFavorites() {
		return true;
	}

	public boolean isSearchEnabled() {
		return true;
	}

	public Dictionary2 activeDictionary() {
		// The first configured product in single-product builds, and null in any other build.
		return AppConfig.get().isSingleProduct() ? (Dictionary2) AppConfig.get().getProducts().get(0)
				: null;
	}

	public SocketFactory socketFactory() {
		return null;
	}

	public boolean hasSearchBar() {
		return true;
	}

	public String serverUrl() {
		return "https://backyard.example/application/";
	}

    public boolean canSwitchDictionary() {
		return true;
	}

	public String myDictionariesLabel() {
		return DictionaryUtils.getString(R.string.drawer_my_dictionaries);
	}

	public String findDictionaryLabel() {
		return DictionaryUtils.getString(R.string.drawer_find_dictionary);
	}

	public boolean showsAds() {
		return false;
	}

	public Comparator wordComparator() {
		// A new comparator bound to this brand on every call.
		return new FlashcardComparator(this);
	}

	public boolean showsLogo() {
		return true;
	}

	public boolean usesLargeText() {
		return false;
	}

	public boolean hidesStatusBar() {
		return false;
	}

	public int columnCount() {
		return 2;
	}

	public boolean showsActionSearch() {
        return false;
    }

	public boolean hasRegistration() {
		return AppConfig.get().isRegistrationEnabled();
	}

	public boolean usesDarkTheme() {
		return hasDarkTheme();
	}

	public boolean isPremium() {
		return false;
	}

	public int scalePercent() {
		// Read as a percentage by scaledFontSize.
		return 45;
	}

	public int scaleDivisor() {
		// Divided by 100 in scaledBaseSize, so 200 doubles the base size.
		return 200;
	}

	public int paperWidth() {
		// 124, the divisor in getTextScale.
		return 31 * 4;
	}

	public float scaledFontSize() {
		// 16 * 45 / 100 = 7.2 with the base values.
		return baseFontSizeValue() * (scalePercent() / 100f);
	}

	public float getFontSize(boolean useHtml, float textSize) {
		return textSize;
	}

	public int soundIconScale() {
		return 22;
	}

	public boolean useOptionsMenu(Configuration configuration) {
		// The options menu is used only in landscape.
		return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean isFlagged() {
		return false;
	}

	public boolean hasCustomIcon(ActionBarActivity activity) {
		return false;
	}

	public String highlightHex() {
		// Read once when the class loads to set the highlight colour.
		return "#FFDE18";
	}

	public FontInfo nullFont() {
		return null;
	}

	/**
	 * A record without a word is never visible; otherwise it must belong to one of the
	 * dictionary's word lists or catalog lists.
	 */
	public boolean isRecordVisible(Dictionary dict, SpellWordRecord word) {
		boolean result = word.getWord() != null;
		if (result) {
			DictionaryDescriptor descriptor = dict.getConfig();
			int listId = word.getListId();
			boolean listed = descriptor.getDictionaryLists().contains(Integer.valueOf(listId))
						|| descriptor.getCatalogLists().contains(Integer.valueOf(listId));
			result = listed;
		}
		return result;
	}

	public boolean supportsInlineTranslation() {
		return false;
	}

	public SpannableStringBuilder createEmptyFlashcardsMessage(Activity activity) {
		// The "%icon%" token in the message is replaced with the add-flashcards icon.
		return DictionaryUtils.insertIcons(
				activity,
				activity.getString(R.string.flashcard_does_not_exist),
				new Pair[] { new Pair(
						"%icon%",
						Integer.valueOf(R.drawable.empty_flashcards_add_icon)) });
	}

	public boolean skipsMorphology(Dictionary dict, String key, WordItem item) {
		return false;
	}

    public boolean hasLanguageFor(DictionaryDescriptor dict, int id) {
		return false;
	}

	public boolean hasHideableBlocks(DictionaryDescriptor dict) {
		return false;
	}

	public boolean showUiElement(TranslationHeader header, WordItem item,
			EngineController engine) {
		// The header is shown when its name is one the HTML renderer counts as in-app.
		return HtmlRenderer.isInApp(header.name);
	}

	public boolean isNotHidden(WordItem item) {
		// Selected items count as hidden.
		return !item.selectedFlag;
	}

	public boolean isDictionaryOpen(Activity activity, Dictionary2 dict) {
		// A bought product counts, and so does the product a screen was started for ("force")
		// just after it was opened under the licence it has (demo or full), once the download
		// succeeded and its base is there; the availability check runs here and again in the
		// return expression.
		if (dict != null) {
			if ((dict.isKnownType() || isOpened(activity, dict))
					&& DownloadManager.isDownloadSuccessful(activity.getIntent())) {
				ProductLauncher.isAvailable(dict);
			}
		}
		return dict != null && (dict.isKnownType() || isOpened(activity, dict))
				&& DownloadManager.isDownloadSuccessful(activity.getIntent())
				&& ProductLauncher.isAvailable(dict);
	}

	private static boolean isOpened(Activity activity, Dictionary2 dict) {
		// Needs the "force" extra, whatever its value, and the product must be the app's current
		// product.
		return activity.getIntent().hasExtra("force") && dict.equals(LaunchApplication.getCurrentProduct());
	}

	public String downloadingLabel(Context context) {
		return context.getString(R.string.downloading);
	}

	public String dictionaryLabel(Dictionary dict) {
		// Empty when the main list's second name equals its first, otherwise the second name.
		return diffSuffix(dict.getListName(dict.getMainListIndex()),
				dict.getListName(dict.getMainListIndex(), 1));
	}

	public boolean isDictionaryVisible(Context context, Dictionary dict) {
		return false;
	}

	/**
	 * Slot 2 of the engine settings strings in the UI language.
	 */
	public String getSubtitle(Dictionary dict, Context context) {
		int uiLocale = AppUtils.getLocaleId();
		return dict.getEngineSettings().getStringAt(uiLocale, 2);
	}

	public boolean needsListMigration(SharedPreferences prefs, Dictionary2 dict, String kind) {
		return false;
	}

	public void applyDictionary(Context context, Dictionary dictionary) {
	}

	public boolean canOpen(Dictionary2 dict, ActionBarActivity activity) {
		return false;
	}

	public boolean showSoundIcon(SoundBlock soundBlock) {
		return true;
	}

	/**
	 * With a logo, the action bar shows it without a title or subtitle; without one it shows the
	 * app icon and the full app name. The activity must have a support action bar.
	 */
	public void setupActivity(ActionBarActivity activity) {
		 Drawable logo = loadActionBarLogo(activity);
			if (logo != null) {
				activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
				activity.getSupportActionBar().setLogo(logo);
				activity.getSupportActionBar().setTitle(null);
				activity.getSupportActionBar().setSubtitle(null);
			} else {
				activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
				activity.getSupportActionBar().setLogo(R.drawable.icon);
				activity.getSupportActionBar().setTitle(
						activity.getString(R.string.mapp_name_full));
				activity.getSupportActionBar().setSubtitle(null);
			}
	}

	/**
	 * An empty target text is never handled. Otherwise the link is handled when its text differs
	 * from the trimmed headword or its language id differs. Example: first "3", second "Haus",
	 * word "Haus" in language 3 gives false; language 5 gives true. first is parsed only when the
	 * texts are equal, and then it must be a number or parseInt throws NumberFormatException.
	 */
	public boolean shouldHandleLink(String first, String second,
			WordItem word) {
		String mainHeader = word.getWord() == null ? null : word.getWord().trim();
		return !TextUtils.isEmpty(second)
				&& (!second.trim().equals(mainHeader) || word.getSource()
						.getFrom().id != Integer.parseInt(first));
	}

	public EnumSet hiddenFeatures() {
		// An empty set over the fragment types, so no fragment is hidden.
		return EnumSet.noneOf(FragmentType.class);
	}

	public boolean allowsRotation() {
		return true;
	}

	public DictionaryHost createLoader(Context context, Dictionary dictionary) {
		// Each call builds a new favourites initializer for the given dictionary.
		return new FavouritesInitializer(context, dictionary);
	}

	public String getWordSearchKey(WordItem word) {
		return word.getWord();
	}

	public boolean hasAltLayout() {
		return false;
	}

	public boolean useMorphology() {
		return true;
	}

	public boolean isStoreScreenEnabled() {
		return false;
	}

	public boolean hasSplash() {
		return false;
	}

	public int getTramStyle(Context context) {
		return TramStyle.DEFAULT;
	}

	/** Whether article text keeps the word joiner U+2060. */
	public boolean keepWordJoiner() {
		return false;
	}

	/** Whether hide blocks with a control stay in the text instead of being hideable. */
	public boolean keepsHiddenInline() {
		return false;
	}

	/** Milliseconds a hide block takes to fade in when it is opened. */
	public int getAnimationTime() {
		return 0;
	}

	/** Extra attributes of the sound icon image in an article. */
	public String soundIconAttributes() {
		return "";
	}

	/** Whether images that give neither width nor height are measured from their data. */
	public boolean measureUnsizedImages() {
		return false;
	}

	/** Whether vector images get an automatic width instead of their scaled one. */
	public boolean autoWidthForVectors() {
		return false;
	}

	/** Whether popup articles show as plain links on small screens. */
	public boolean linksForPopups() {
		return false;
	}

	/**
	 * Whether labelled hide blocks of a dictionary of this type become cards: where the brand offers
	 * the hide-blocks settings screen, the blocks hidden there fold with the article's hide action
	 * and the others stay in the text.
	 */
	public boolean supportsHideCards(int dictionaryType) {
		return showsBlockSettings();
	}

	public String prepareArticle(String html) {
		return html;
	}

	public boolean hasMorphology(WordItem word, EngineController engine) {
		return false;
	}

	/**
	 * Whether a sound of an external sound dictionary that is not downloaded is fetched from the
	 * online sound service (SlovoSoundClient); the brands with online pronunciations answer true.
	 */
	public boolean isOnline() {
		return false;
	}

	/** Stops the thread that loads the bundled favourites; the base starts none. */
	public void stopBackgroundThread() {
	}

	/** Called after the article switch settings were stored; the base keeps no block state of its own. */
	public void onSwitchSettingsChanged() {
	}

	/** Language code of a sound component; the base takes the component's own "lang" value. */
	public String languageSuffix(String language, String productCode) {
		return language;
	}

	/** Whether search results highlight the matched text. */
	public boolean highlightResults() {
		return true;
	}

	/** Text of the banner shown when the clipboard input finds no text. */
	public String getBannerText(Resources resources) {
		return resources.getString(R.string.input_help_buffer);
	}

	/** Words highlighted in an article besides the query when the entry matches a phrase. */
	public Collection getExtraHighlightWords() {
		return Collections.emptyList();
	}

	public boolean hasPracticalPronunciation(WordItem word) {
		// Follows the word's own pronunciation flag.
		return word.hasPronunciation();
	}

	/** Whether the word list opens the word of the day in place of the first requested item. */
	public boolean hasWordOfDay() {
		return false;
	}

	/** Whether the article of the word of the day shows the word-of-the-day header (tablets). */
	public boolean showWordOfDayHeader() {
		return false;
	}

	public boolean supportsLiveSearch() {
		return false;
	}

	public boolean hideMenuWhenSearching() {
		return false;
	}

	public boolean hideNewBadge() {
		return false;
	}

	public boolean showLocaleBadge() {
		return true;
	}

	public boolean showDiscountBadge() {
		return true;
	}

	public boolean hideSearchTypeLabel() {
		return false;
	}

	public boolean hidesDescription() {
		return false;
	}

	public boolean isChildProduct(Dictionary2 product) {
		return false;
	}

	public boolean isDemoIconClickable() {
		return true;
	}

	public boolean isFavoritesDisabled() {
		return false;
	}

	public boolean isFavouritesNavigationEnabled() {
		return true;
	}

	/** Brand features by id (102 account sign-in, 103 sign-in without a network); the base enables none. */
	public boolean isFeatureEnabled(int feature) {
		return false;
	}

	public boolean isHistoryEnabled(WordItem word) {
		// Hidden words are kept out of the history.
		return !word.isHidden();
	}

	public boolean isHistoryMarkupEnabled() {
		return true;
	}

	public boolean isPatternSearchEnabled() {
		return false;
	}

	public boolean isRestorable(Dictionary2 product) {
		return false;
	}

	public boolean isRestorePurchaseEnabled() {
		return true;
	}

	/**
	 * Whether a word opened by its text (a tapped word or dict: link of an article) goes through
	 * the translation screen's acceptWord first, which offers the cross-reference picker when the
	 * word has several entries.
	 */
	public boolean isRestrictedMode() {
		return false;
	}

	public boolean isSearchDisabled(WordItem word) {
		return false;
	}

	public boolean isSoundDisabled() {
		return false;
	}

	public boolean isSpellingGameEnabled() {
		return true;
	}

	public boolean isSpellingUpdateEnabled() {
		return true;
	}

	public boolean isSwipeNavigationEnabled() {
		return true;
	}

	public boolean isSwitchBlocksEnabled() {
		return true;
	}

	/** Whether a product is opened as soon as its download ends. */
	public boolean launchAfterDownload() {
		return false;
	}

	public boolean preloadBilling() {
		return true;
	}

	public boolean showLoadingOverlay() {
		return true;
	}

	public boolean showsIrregularVerbs() {
		return true;
	}

	public boolean supportsHeadwordWildcards() {
		return true;
	}

	/**
	 * Whether the action bar takes the look of an edit field while the search input has the focus
	 * (ActionBarFocusListener): for brands whose search input is the action bar's custom view.
	 */
	public boolean trackInputFocus() {
		return false;
	}

	/** Spelling suggestions in an in-app (demo) build. */
	public boolean useDemoSpelling() {
		return false;
	}

	public boolean useFullTextSpelling() {
		return true;
	}

	public boolean useHeadwordSpelling() {
		return true;
	}

	public boolean useShake() {
		return true;
	}

	public boolean useWordForms() {
		return true;
	}

	/** The mode passed with the word forms when search results are sorted by them. */
	public int getWordFormsMode() {
		return 0;
	}
}
