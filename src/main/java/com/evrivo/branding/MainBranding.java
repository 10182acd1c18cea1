/*
 * Main branding, made mostly of fixed feature flags plus a few computed values. Fonts are looked
 * up by name through FontManager.findFont. Word titles are built as spanned text with a
 * superscript index and a part-of-speech suffix in a sans face. Dictionary names are shortened for
 * display. activeDictionary and hiddenFeatures depend on how many products the catalog or download
 * list holds. Clearing history and sorting flashcards are handed to ClearHistoryAction and
 * FlashcardCountComparator, and historyMap maps placeholder tokens to drawable ids.
 */
package com.evrivo.branding;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.CustomTypefaceSpan;
import com.torvibex.dictionary.FontInfo;
import com.torvibex.dictionary.FontManager;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.branding.drawer.DrawerMenuBuilder;
import com.evrivo.translation.FontTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.MenuModes;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.StyleIds;

/**
 * Main specific branding
 * 
 * 
 */
public final class MainBranding extends BrandConfig {

	@Override
	public boolean showsSounds() {
		return false;
	}

	public int getStyleId() {
		return StyleIds.MAIN;
	}

	@Override
	public DrawerController createDrawerController(
			final MainNavDrawerActivity mainNavDrawerActivity, View view) {
		return new DrawerMenuBuilder(mainNavDrawerActivity, view);
	}

	@Override
	public int iconIdFor(Resources res, String packageName,
			String bundleName) {
		// The bundle name is ignored, so every bundle gets the same drawable looked up by name;
		// getIdentifier returns 0 if no such drawable exists in packageName.
		return res.getIdentifier("ab_dvd_icon", "drawable", packageName);
	}

	@Override
	public FontInfo getSourceFont(int FontType, boolean bold, boolean italic,
			boolean returnDefault) {
		// This is the default when no listed type matches: TYPE_GENTIUM picks "Gentium", while any
		// unlisted type stays on LyonTextApp.
		String fontName = "LyonTextApp";
		if (FontType == FontTypes.TYPE_SANS_REGULAR) {
			fontName = "1234SansRegular";
		} else if (FontType == FontTypes.TYPE_GENTIUM) {
			fontName = "Gentium";
		} else if (FontType == FontTypes.TYPE_TRAJECTUM) {
			fontName = "Trajectum";
		} else if (FontType == FontTypes.TYPE_ATLAS_GROTESK) {
			fontName = "AtlasGroteskApp";
		}
		return FontManager.findFont(fontName, bold, italic, returnDefault);
	}

	@Override
	public String getFontAsset(boolean bold, boolean italic) {
		FontInfo font = FontManager.findFont("LyonTextApp", bold, italic,
				false);
		// No default fallback is requested here, and a null FontInfo becomes a null asset path
		// instead of a dereference.
		return font != null ? font.fileName : null;
	}

	@Override
	public void confirmDeleteFlashcards(Activity activity,
			Runnable onConfirmCallback) {
		// The localized confirmation text is shown through the error-dialog helper, which is given
		// onConfirmCallback.
		String message = DictionaryUtils
				.getLocalizedString(
						"delete_several_flashcard_confirmation");
		Dialogs.showErrorWithCallback(activity, message,
				onConfirmCallback);
	}

	@Override
	public ActivityLaunchMode getNavigationMode(AnalyticsEvent action,
			final Activity activityFrom, final boolean transitionFromRight,
			final Class activityTo) {
		// Listed actions open as a child activity; every other action, and none (a product not
		// bought), replaces the current one.
		if (action == null) {
			return ActivityLaunchMode.REPLACE_CURRENT_ACTIVITY;
		}
		switch (action) {
		case HISTORY:
		case FAVORITES:
		case INFO_SOFTWARE:
		case INFO_HELP:
		case INFO_ACKNOWLEDGEMENTS:
		case INFO_NEWS:
		case FLASHCARD:
			return ActivityLaunchMode.AS_CHILD_ACTIVITY;
		}
		return ActivityLaunchMode.REPLACE_CURRENT_ACTIVITY;
	}

	@Override
	public boolean showWordOfDayHeader() {
		return true;
	}

	/**
	 * Returns word title: the word followed by a superscript index and the
	 * part of speech in a separate font.
	 */
	@Override
	public CharSequence buildItemTitle(WordItem wi, Context context) {

		// If either the part of speech or the index text is empty, the plain word is returned
		// without any span or markup.
		if (TextUtils.isEmpty(wi.getPartOfSpeech())
				|| TextUtils.isEmpty(wi.getDisplayText())) {
			return wi.getWord();
		}
		String first = wi.getWord();

		// The display text is wrapped twice in sup and twice in small so it sits high and small.
		// The part of speech follows after a space in a fixed grey.
		String second = "<sup><sup><small><small>"
				+ wi.getDisplayText()
				+ "</small></small></sup></sup> <font color=\"#5A7369\">"
				+ wi.getPartOfSpeech() + "</font>";

		SpannableStringBuilder str = new SpannableStringBuilder(
				Html.fromHtml(second));

		// A default fallback is requested, so the title still gets a face; it is loaded from
		// assets by the FontInfo file name.
		FontInfo tf = FontManager.findFont("AtlasGroteskApp", false,
				false, true);
		Typeface typeface = FontManager.loadTypeface(
				context.getAssets(), tf.fileName);
		// The span covers only the HTML part. Text later inserted at position 0 lies outside an
		// exclusive-exclusive span, so the word itself keeps the normal font.
		str.setSpan(new CustomTypefaceSpan(typeface), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		str.insert(0, first);

		return str;
	}

	@Override
	public String getSubtitle(Dictionary dict, Context context) {
		return "";
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List getCachedBlocks(EngineController engine) {
		// A fresh empty list is returned on each call, so this branding never supplies cached
		// blocks.
		return new LinkedList();
	}

	@Override
	public boolean hasWordOfDay() {
		return true;
	}

	@Override
	public String getListTitle(Dictionary dict, Context context) {
		return "";
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List parseSwitchBlocks(JSONObject obj) {
		// Exactly one block is built from the JSON, so the returned list always has size one.
		SwitchBlockInfo d = buildBlock(obj, 1, 0);
		List result = new ArrayList(1);
		result.add(d);
		return result;
	}

	@Override
	public boolean isPremium() {
		return true;
	}

	@Override
	public boolean hasSearchBar() {
		return false;
	}

	@Override
	public boolean hasFavoritesTab() {
		return false;
	}

	@Override
	public boolean hasRegistration() {
		return false;
	}

	@Override
	public boolean canSwitchDictionary() {
		return true;
	}

	@Override
	public void createOptionsMenu(Activity a, Menu menu, EngineController engine,
			WordListNavigator wln) {
		// Phones get no extra items from here; only tablets inflate words_always into the menu.
		if (ScreenLayoutUtils.isTablet()) {
			a.getMenuInflater().inflate(R.menu.words_always, menu);
		}
	}

	@Override
	public void confirmClearHistory(Context c, HistoryTable history) {
		// Header and body text both come from localized strings; the ClearHistoryAction is passed
		// as the dialog's callback and clears the whole table.
		Dialogs.showYesNoDialog(c, DictionaryUtils.getLocalizedString(
				"history_clear_dialog_msg_header"),
				DictionaryUtils.getLocalizedString(
						"history_clear_dialog_msg_all"),
				new ClearHistoryAction(this, history));
	}

	@Override
	public boolean isDictionaryOpen(Activity a, Dictionary2 d) {
		// A null dictionary counts as closed; otherwise availability, as reported by
		// ProductLauncher, decides.
		return d != null && ProductLauncher.isAvailable(d);
	}

	@Override
	public int defaultMode() {
		return ViewState.MODE_SECONDARY;
	}

	@Override
	public boolean isDebugMode() {
		return true;
	}

	@Override
	public boolean showsWordCount() {
		return true;
	}

	@Override
	public boolean useOptionsMenu(Configuration config) {
		return true;
	}

	@Override
	public boolean hasExtraTabs() {
		return true;
	}

	@Override
	public Dictionary2 activeDictionary() {
		// Only a catalog with exactly one product has an active dictionary; with zero or several
		// products the result is null.
		ArrayList products = DictionaryCatalog.getInstance().getProducts();
		if (products.size() == 1) {
			return (Dictionary2) products.get(0);
		}
		return null;
	}

	@Override
	public int extraStatus() {
		return MenuModes.MODE_SECOND;
	}

	/**
	 * Returns the settings fragment only when exactly one downloaded
	 * dictionary is present.
	 */
	@Override
	public EnumSet<FragmentType> hiddenFeatures() {
		List<Dictionary2> products = DictionaryCatalog.getDownloadedProducts();
		EnumSet<FragmentType> result = EnumSet.noneOf(FragmentType.class);
		// Being the single entry in the download list is not enough: that product must also report
		// DOWNLOADED for its own dictionary type. Any other case returns the empty set, which
		// hides nothing.
		if (products.size() == 1
				&& DownloadManager.getInstance().getDownloadState(
						products.get(0), products.get(0).getDictType()) == DictionaryStatus.DOWNLOADED) {
			result = EnumSet.of(FragmentType.SETTINGS_FRGM);
		}
		return result;
	}

	@Override
	public boolean isEnabledAll() {
		return false;
	}

	@Override
	public int getWordFormsMode() {
		return ViewState.MODE_SECONDARY;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Comparator wordComparator() {
		// A raw comparator is returned, so callers must only sort FlashCard items with it, or the
		// cast inside compare fails.
		return new FlashcardCountComparator(this);
	}

	@Override
	public FontInfo nullFont() {
		// This is the same AtlasGroteskApp face used for part-of-speech titles, with a default
		// fallback allowed.
		return FontManager.findFont("AtlasGroteskApp", false, false,
				true);
	}

	@Override
	public HtmlListStyle listStyle() {
		return HtmlListStyle.AsHtmlTable;
	}

	@Override
	public String highlightHex() {
		return "#FFD202";
	}

	@Override
	public String getDictionaryName(Dictionary dict, Context context) {
		String name = super.getDictionaryName(dict, context);
		// A trailing " Nl" (three characters, space included) is stripped before the renames. For
		// example, "Voorbeeldzinnen Nl" becomes "Voorbeeldzinnen" and then "Voorbeelden".
		if (name.endsWith(" Nl")) {
			name = name.substring(0, name.length() - 3);
		}
		// The renames need an exact match on the already stripped name.
		if (name.equals("Voorbeeldzinnen")) {
			name = "Voorbeelden";
		} else if (name.equals("Binnen artikelen")) {
			name = "Artikelen";
		}
		return name;
	}

	@Override
	public boolean trackInputFocus() {
		return true;
	}

	@Override
	public void setupActivity(ActionBarActivity activity) {
		// The action bar is replaced by the search_bar layout; the activity must have a support
		// action bar, or the next line dereferences null.
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.search_bar);
	}

	@Override
	public boolean isSwitchAffectedByAppSettings(int thematic) {
		// Thematic 1 is the only one not affected.
		return thematic != 1;
	}

	@Override
	public int defaultHeight(Context context) {
		return LayoutMode.COMPACT;
	}

	@Override
	public int listItemHeight(Context context) {
		int h = super.listItemHeight(context);
		// The base height is scaled to three fifths with integer division: 100 becomes 60 and 7
		// becomes 4. Any negative base value becomes -1.
		return h >= 0 ? h * 3 / 5 : -1;
	}

	@Override
	public Map historyMap(Context context) {
		Resources r = context.getResources();
		String packageName = context.getPackageName();
		// A TreeMap keeps the tokens in string order; values are Integer drawable ids.
		Map map = new TreeMap();

		map.put("[MONOCHROME_ICON]", R.drawable.icon);
		// The main-screen tab icon is resolved by name, like iconIdFor, so it is 0 when the
		// drawable is absent.
		map.put("[TABICON_MAINSCREEN]",
				r.getIdentifier("ab_dvd_icon", "drawable", packageName));
		// A value of -1 marks tokens that have no icon in this branding, as with the game and
		// flashcard entries below.
		map.put("[TABICON_PLAY_AND_LEARN]", -1);
		map.put("[TABICON_FAVOURITES]", R.drawable.drawer_favourites);
		map.put("[TABICON_INFO]", R.drawable.drawer_info);
		map.put("[BUTTON_SHOW_SEARCH_MODES]", R.drawable.btn_search_dvd);
		map.put("[BUTTON_FULLTEXT_SEARCH]", R.drawable.icn_search_fts);
		map.put("[BUTTON_DEFAULT_SEARCH]",
				R.drawable.icn_search_headword);
		map.put("[BUTTON_WILDCARD_SEARCH]",
				R.drawable.icn_search_wildcard);
		map.put("[BUTTON_FUZZY_SEARCH]", R.drawable.icn_search_similar);
		map.put("[BUTTON_ANAGRAM_SEARCH]", R.drawable.icn_search_anagram);
		map.put("[BUTTON_HINT]", R.drawable.icn_info);
		map.put("[BUTTON_M]", R.drawable.button_morphoforms);
		map.put("[BUTTON_VAN_DALE]", R.drawable.icon);
		map.put("[BUTTON_HISTORY]", R.drawable.drawer_history);
		map.put("[BUTTON_LEFT]", R.drawable.icn_history_bck_dark);
		map.put("[BUTTON_RIGHT]", R.drawable.icn_history_fwd_dark);
		map.put("[BUTTON_ADD_FAVOURITE]",
				R.drawable.icn_add_favorites_dark);
		map.put("[BUTTON_ADD_FLASHCARD]",
				R.drawable.icn_flashcard_add_dark);
		// Previous and next viewed reuse the same arrows as BUTTON_LEFT and BUTTON_RIGHT.
		map.put("[BUTTON_GO_PREVIOUS_VIEWED]",
				R.drawable.icn_history_bck_dark);
		map.put("[BUTTON_GO_NEXT_VIEWED]", R.drawable.icn_history_fwd_dark);
		map.put("[BUTTON_SHOW_MORPHOLOGY]",
				R.drawable.button_morphoforms);
		map.put("[BUTTON_EXPAND]", R.drawable.icn_hideblock_expand_dark);
		map.put("[BUTTON_COLLAPSE]",
				R.drawable.icn_hideblock_collapse_dark);
		map.put("[ICON_GALGJE]", -1);
		map.put("[ICON_RAAD_HET_WOORD]", -1);
		map.put("[ICON_RAAD_HET_PLAATJE]", -1);
		map.put("[ICON_WOORDENTRAINER]", -1);
		map.put("[ICON_ELKE_DAG_EEN_WOORD]", -1);
		map.put("[TABICON_SETTINGS]", R.drawable.drawer_settings);
		map.put("[TABICON_FLASHCARDS]", -1);
		map.put("[BUTTON_EDIT_FAVOURITES_LIST]", -1);
		map.put("[BUTTON_MARK_CARD]", -1);
		map.put("[BUTTON_SORT_CARDS_ALPHABETICALLY]", -1);
		map.put("[BUTTON_SORT_CARDS_PERCENTAGE]", -1);
		// The card-delete, red-delete and clear-favourites tokens share icn_delete_dark, while
		// mark-delete uses a check icon.
		map.put("[BUTTON_DELETE_CARD]",
				R.drawable.icn_delete_dark);
		map.put("[BUTTON_MARK_DELETE]",
				R.drawable.icn_check_sel);
		map.put("[BUTTON_RED_DELETE]",
				R.drawable.icn_delete_dark);
		map.put("[BUTTON_CLEAR_FAVOURITES]",
				R.drawable.icn_delete_dark);
		map.put("[BTN_UPDATE_NEWS]", R.drawable.drawer_news_icon);
		map.put("[BUTTON_SHARE]",
				R.drawable.abc_ic_menu_share_holo_dark);

		return map;
	}

}
