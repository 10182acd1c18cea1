/*
 * Branding for a grammar product that styles word-list rows, history rows, subtitles, font
 * substitutions and the settings preview page. Two lazily loaded caches hold the headword and
 * folder list type indices from the engine and the style info list of the current dictionary.
 * invalidateCache drops both whenever the current product name or license type changes, so each
 * method that reads them first calls loadTypeIndices or loadStyles. Titles and subtitles take each
 * part's style index from the word item and look it up in the style list to pick italics, bold and
 * colour; most other overrides return fixed constants.
 */
package com.evrivo.branding;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.StateSet;
import android.view.Menu;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.FontInfo;
import com.torvibex.dictionary.FontManager;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionary.Refreshable;
import com.torvibex.dictionary.SortOrder;
import com.torvibex.dictionary.WordsFragment;
import com.evrivo.branding.drawer.LocaleDrawerMenu;
import com.evrivo.branding.wordsfragments.WordsFragmentOxfordGrammar;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.adapter.HistoryAdapter;
import com.evrivo.core.adapter.WordAdapter;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.search.SearchMode;
import com.evrivo.search.input.InputSource;
import com.evrivo.translation.SldStyleInfo;
import com.evrivo.translation.TranslationPair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public final class OxfordGrammarBranding extends BrandingSettings {
    /**
     * List type indices reported by the engine; -1 means not loaded yet, and loadTypeIndices
     * reloads while either is negative.
     */
    private int headwordType = -1;
    private int folderType = -1;

    /**
     * Style descriptions of the current dictionary, indexed by the style number stored with each
     * word part; null until loadStyles runs.
     */
    private List styleInfos = null;
    /**
     * Product name and license type the caches were filled for; a change in either clears them.
     */
    private String dictionaryName = null;
    private LicenseType dictionaryInfo = null;

    /**
     * Created on first use in applyReplacements and then shared by all instances.
     */
    private static DecimalFormat fontSizeFormat = null;

    /**
     * Field initializers run before this body, so sizes already exists here; the TreeSet keeps the
     * modes ordered as 0, 20.
     */
    public OxfordGrammarBranding() {
        sizes.add(0);
        sizes.add(20);
    }

    /**
     * Builds an HTML font element whose face is the family FontManager resolves for the given
     * weight. The color attribute is written only when color is non-empty. The text is
     * HTML-escaped, so a text of a<b is written as a&lt;b inside the tags.
     */
    private static String wrapInFont(String text, boolean bold, String color) {
        StringBuilder builder = new StringBuilder(100);
        builder.append("<font face='");
        builder.append(FontManager.findFont("SourceSansPro", bold, true, true).family);
        if(!TextUtils.isEmpty(color)) {
            builder.append("' color='");
            builder.append(color);
        }
        builder.append("'>");
        builder.append("<b>");
        if (bold)
            builder.append("<i>");
        builder.append(TextUtils.htmlEncode(text));
        if (bold) builder.append("</i>");
        builder.append("</b>");
        builder.append("</font>");
        return builder.toString();
    }

    /**
     * TextUtils.equals compares the names null-safely, while the license type is compared by
     * identity; on any change both type indices and the style list are reset so the next load
     * fetches them for the new product.
     */
    private void invalidateCache() {
        String currentName = LaunchApplication.getCurrentProduct().name;
        LicenseType currentInfo = LaunchApplication.getLicenseType();
        if(!TextUtils.equals(this.dictionaryName, currentName) || this.dictionaryInfo != currentInfo) {
            folderType = -1;
            headwordType = -1;
            styleInfos = null;
            dictionaryName = currentName;
            dictionaryInfo = currentInfo;
        }
    }

    /**
     * Position 0 of the engine's type list is taken as the headword index and position 1 as the
     * folder index; both must be Integers or the casts throw.
     */
    private void loadTypeIndices() {
        invalidateCache();

        if (headwordType >= 0 && folderType >= 0)
            return;

        List pair = LaunchApplication.getInstance().getEngineController().getEngine().getTypes();
        headwordType = (Integer) pair.get(0);
        folderType = (Integer) pair.get(1);
    }

    private void loadStyles() {
        invalidateCache();

        // Fetched once per product; invalidateCache above has already nulled it if the product
        // changed.
        if (styleInfos == null) {
            styleInfos = LaunchApplication.getInstance().getEngineController().getCurrentDictionary().getStyleInfoList();
        }
    }

    @Override
    public final List getSearchModes() {
        return Arrays.asList(new SearchMode[]{SearchMode.HEADWORD, SearchMode.CONTENTS});
    }

    @Override
    public final String backgroundColor() {
        return "#e4e4dd";
    }

    @Override
    public final float getTextScale(boolean tablet, int percent) {
        // Percent is turned into a factor and raised by 1.2 on tablets: 100 on a tablet gives 1.2,
        // 80 on a phone gives 0.8.
        return percent * (tablet ? 1.2f : 1.0f) / 100;
    }

    @Override
    public final int findWordIndex(Dictionary dictionary, String displayPart) {
        return dictionary.findWordByTextExtended(displayPart, 1);
    }

    @Override
    public final int getSearchDelay(SearchMode mode) {
        // Tablets wait a fixed 1000 ms before searching; other devices keep the base delay for the
        // mode.
        if (ScreenLayoutUtils.isTablet())
            return 1000;
        else
            return super.getSearchDelay(mode);
    }

    @Override
    public final Drawable itemBackground(WordItem item, Context context, Dictionary dictionary, int position) {
        loadTypeIndices();

        Drawable background;
        // Folder rows with no display text act as plain headers: they get a flat colour matching
        // backgroundColor (#e4e4dd is 228, 228, 221) and no pressed state.
        if (item.getListNumber() == folderType && TextUtils.isEmpty(item.getDisplayText())) {

            background = new ColorDrawable(Color.rgb(228, 228, 221));
            return background;
        }

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed drawable must be
        // added before the wildcard, which matches everything and leaves other rows transparent.
        states.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.list_item_interactive));
        states.addState(StateSet.WILD_CARD, new ColorDrawable(0));

        return states;
    }

    @Override
    public final WordsFragment createWordsFragment(Dictionary dictionary) {
        return new WordsFragmentOxfordGrammar();
    }

    @Override
    public final FontInfo getSourceFont(int source, boolean bold, boolean italic, boolean sans) {
        FontInfo font;
        // groups 1 and 2 are the sources drawn with Charis SIL
        switch (FontSourceSwitch.groups[source - 1]) {
            case 1:
            case 2:
                font = FontManager.findFont("Charis SIL", bold, italic, sans);
                break;
            default:
                font = super.getSourceFont(source, bold, italic, sans);
                break;
        }
        return font;
    }

    @Override
    public final ActivityLaunchMode getNavigationMode(AnalyticsEvent event, Activity activity, boolean fullText, Class activityClass) {
        // Only the settings event is forced to open as a child activity; every other event keeps
        // the base mode.
        if (event == AnalyticsEvent.SETTINGS)
            return ActivityLaunchMode.AS_CHILD_ACTIVITY;

        return super.getNavigationMode(event, activity, fullText, activityClass);

    }

    @Override
    public final TranslationPair makePair(WordItem headWord, WordItem item, Boolean includeTitle) {
        // A null includeTitle means the headword itself is rendered: item is replaced by headWord.
        // Only in that case does a headword-list item yield its part 4; otherwise such items give
        // an empty string. Items of other lists give their display text when there is no headword,
        // the headword shows running heads, or includeTitle is null. Even an empty string is
        // wrapped, so the pair always carries a font element and no second text.
        String string = "";
        if(includeTitle == null) {
            item = headWord;
        }
        if (item != null) {
            loadTypeIndices();
            if (item.getRealListId() == headwordType) {
                if(includeTitle == null) {
                    string = item.getPart(4);
                }
            } else {
                if(headWord == null || headWord.getAttributes().isShowRunningHeads() || includeTitle == null) {
                    string = item.getDisplayText();
                }
            }
        }

        string = wrapInFont(string, false, null);
        return new TranslationPair(string, null);
    }

    @Override
    public final CharSequence buildItemTitle(WordItem item, Context context) {
        loadStyles();
        loadTypeIndices();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int listId = 0;
        // Parts are read from list 0; the integer stored with each part is its index into
        // styleInfos.
        int partCount = item.getPartCount(listId);
        for (int part = 0; part < partCount; part++) {
            String text = item.getTextAt(listId, part);
            // Null parts are skipped, as in subtitleFor.
            if(text == null)
                continue;

            SldStyleInfo style = (SldStyleInfo) this.styleInfos.get(item.getIntAt(listId, part));
            SpannableString stringPart = new SpannableString(text);
            WordAdapter.highlight(stringPart, context, style.isItalic(), style.isBold());

            // Or-ing in 0xff000000 forces full opacity, so a style colour stored without alpha,
            // such as 0x303880, becomes the visible 0xff303880.
            int colorAndAlpha = style.getColor() | 0xff000000;
            stringPart.setSpan(new ForegroundColorSpan(colorAndAlpha), 0, stringPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(stringPart);
        }

        // For folder items with display text, that text plus a space is inserted at position 0 in
        // bold gray, so it precedes the styled parts.
        if(item.getListNumber() == folderType) {
            String displayText = item.getDisplayText();
            if(!TextUtils.isEmpty(displayText)) {
                SpannableString spannableString = new SpannableString(displayText + ' ');
                WordAdapter.highlight(spannableString, context, false, true);
                spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0xa5, 0xa5, 0xa5)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.insert(0, spannableString);
            }
        }

        return builder;
    }

    @Override
    public final String getItemText(WordItem item) {
        return item.getWord();
    }

    /**
     * @param onResize  script object notified of the content height on resize
     * @param fontSize  font size of the example text, in percent
     */
    @Override
    public final String renderTemplate(String onResize, int fontSize) {
        Resources res = LaunchApplication.getAppResources();

        String body = "<div id='c'>" +
                "<p style='font-size:" + Integer.toString(fontSize) + "%;color:" + res.getString(R.string.colorP) + ";'>" +
                res.getString(R.string.settings_example_text) +
                "</p></div>";
        // onResize is spliced in as script text; the statement reports the preview div's scroll
        // height, and the closing brace ends the window.onresize function opened in the template.
        String function = onResize + ".onresize(document.getElementById('c').scrollHeight); };";
        // Four @font-face rules map the normal, italic, bold and bold-italic asset files to one
        // family, so the browser picks the file by weight and style; the body size comes from
        // baseFontSizeValue, 21px here.
        String baseStyle =  "html{-webkit-text-size-adjust:none;} body,div{margin:0;padding:0;offset:0;outline:0;}@font-face {" +
                "\tfont-family: 'Source Sans Pro';" +
                "\tsrc: url('file:///android_asset/fonts/SourceSansPro.ttf');" +
                "\tfont-weight: normal;" +
                "\tfont-style: normal;" +
                "\tfont-variant: normal;}\n" +
                "\t  @font-face {" +
                "\tfont-family: 'Source Sans Pro';" +
                "\tsrc: url('file:///android_asset/fonts/SourceSansPro-It.ttf');" +
                "\tfont-weight: normal;" +
                "\tfont-style: italic;" +
                "\tfont-variant: normal;}\n" +
                "\t  @font-face {" +
                "\tfont-family: 'Source Sans Pro';" +
                "\tsrc: url('file:///android_asset/fonts/SourceSansPro-Bold.ttf');" +
                "\tfont-weight: bold;" +
                "\tfont-style: normal;" +
                "\tfont-variant: normal;}\n" +
                "\t  @font-face {" +
                "\tfont-family: 'Source Sans Pro';" +
                "\tsrc: url('file:///android_asset/fonts/SourceSansPro-BoldIt.ttf');" +
                "\tfont-weight: bold;" +
                "\tfont-style: italic;" +
                "\tfont-variant: normal;}body {font-size: " + Integer.toString(baseFontSizeValue()) + "px;" + "font-family: 'Source Sans Pro',Droid, sanserif, sans;}";


        // The page is also stored in the inherited htmlTemplate field; window.onload reuses the
        // resize handler so the height is reported once on load too.
        htmlTemplate = "<html><head><style>" + baseStyle + "</style>" +
                "<script>" +
                "window.onresize = function(e) { " + function +
                "window.onload = window.onresize;</script></head><body>"
                + body +
                "</body></html>";

        return htmlTemplate;
    }

    @Override
    public final String getLinkColor(boolean useDark) {
        // The dark variant #E66000 is the same orange that getSubtitleText uses for synonyms.
        if(!useDark)
            return "black";
        else
            return "#E66000";
    }

    @Override
    public final Collection getInputSources(ActionBarActivity activity, EngineController controller, Refreshable search) {
        // Keeps every base source except those in BUFFER mode, in their original order.
        Collection sources = super.getInputSources(activity, controller, search);
        Collection result = new ArrayList(sources.size());
        for(Object sourceObj : sources) {
            InputSource source = (InputSource) sourceObj;
            if(source.getMode() != SearchMode.BUFFER) {
                result.add(source);
            }

        }
        return result;
    }

    @Override
    public final DrawerController createDrawerController(MainNavDrawerActivity activity, View rootView) {
        return new LocaleDrawerMenu(activity, rootView);
    }

    @Override
    public final void createOptionsMenu(Activity activity, Menu menu, EngineController controller, WordListNavigator navigator) {
        super.createOptionsMenu(activity, menu, controller, navigator);
        // Must run after the base menu is built, since findItem only finds the direction item once
        // super has added it.
        menu.findItem(R.id.direction).setVisible(false);
    }

    @Override
    public final void confirmClearHistory(Context context, HistoryTable table) {
        // The yes button runs a HistoryClearAction, which clears the whole table.
        Dialogs.showYesNoDialog(context, DictionaryUtils.getLocalizedString("history_clear_dialog_msg_header"),
                DictionaryUtils.getLocalizedString("history_clear_dialog_msg_all"),
                new HistoryClearAction(this, table));
    }

    @Override
    public final void bindRow(ClickEvent event, WordItem item, HistoryAdapter histroyAdapter) {
        // One of two view sets is hidden up front depending on the row kind, then the needed views
        // are shown. Real items show the styled title and, when present, the subtitle. Placeholder
        // items are drawn as folders, with their word and a gray folder icon.
        View[] oxfordViews = new View[]{event.folderNameView, event.separator, event.badgeView, event.icon};
        View[] views = new View[]{event.textView, event.separator, event.text1View, event.text2View, event.badgeView};
        if(!WordItem.isPlaceholder(item)) {
            views = oxfordViews;
        }

        for(View view : views) {
            view.setVisibility(View.GONE);
        }

        if(!WordItem.isPlaceholder(item)) {
            event.textView.setText(this.buildItemTitle(item, histroyAdapter.activity));
            event.textView.setVisibility(View.VISIBLE);
            CharSequence subtitle = this.getSubtitleText(item, histroyAdapter.activity);
            if(!TextUtils.isEmpty(subtitle)) {
                event.text1View.setText(subtitle);
                event.text1View.setVisibility(View.VISIBLE);
            } else {
                event.text1View.setVisibility(View.GONE);
            }

            event.text2View.setVisibility(View.GONE);
        } else {
            event.folderNameView.setText(item.getWord());
            event.folderNameView.setVisibility(View.VISIBLE);

            event.icon.setImageResource(R.drawable.icn_gray_folder);
            event.icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean useOptionsMenu(Configuration configuration) {
        return true;
    }

    @Override
    public final float scaledBaseSize() {
        return 42f;
    }

    public final int getMaxLines() {
        return 3;
    }

    public final boolean usesCompactRows() {
        return true;
    }

    @Override
    public final boolean isFlashcardsEnabled() {
        return false;
    }

    @Override
    public final int columnCount() {
        return 1;
    }

    @Override
    public final ColorStateList textColorList() {
        // An empty state set matches every state, so it must come last: activated rows get 48, 56,
        // 128 (the #303880 used in subtitleFor) and others black.
        final int[][] states = { {android.R.attr.state_activated},
                {} };
        final int[] colors = { Color.rgb(48, 56, 128),
                Color.BLACK };
        ColorStateList colorStates = new ColorStateList(states, colors);
        return colorStates;
    }

    @Override
    public final int baseFontSizeValue() {
        return 21;
    }

    @Override
    public final int paperWidth() {
        return 100;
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
        return 21;
    }

    @Override
    public final float scaledFontSize() {
        return 9.45f;
    }

    @Override
    public final CharSequence getSubtitleText(WordItem item, Context context) {
        CharSequence result = null;

        String forms;
        // Synonyms come from part 2 and forms from part 3, the latter only for flipped items. The
        // result is null when both are empty; otherwise synonyms are orange, forms brown, and a
        // highlighted space separates them only when both exist.
        String synonyms = item.getPart(2);
        if(!item.isFlipped()) {
            forms = null;
        } else {
            forms = item.getPart(3);
        }
        if(!(TextUtils.isEmpty(synonyms) && TextUtils.isEmpty(forms))) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(!TextUtils.isEmpty(synonyms)) {
                builder.append(WordAdapter.highlight(synonyms, context, false, true));
                // The span runs from 0 to the current length, which at this point covers only the
                // synonyms.
                builder.setSpan(new ForegroundColorSpan(Color.rgb(230, 96, 0)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if(!TextUtils.isEmpty(synonyms) && !TextUtils.isEmpty(forms)) {
                builder.append(WordAdapter.highlight(" ", context, false, true));
            }

            if(!TextUtils.isEmpty(forms)) {
                // Forms get a span that starts where they were appended, so the synonym colour is
                // not overwritten.
                int start = builder.length();
                builder.append(forms);
                builder.setSpan(new ForegroundColorSpan(Color.rgb(159, 82, 26)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            result = builder;
        }

        return result;
    }

    @Override
    public final String applyReplacements(String sourceText) {
        // Each placeholder becomes a base point size times the default branding size. English
        // symbols keep the decimal separator a dot whatever the device locale, and #.## drops
        // trailing zeros. With 1.5, NORMAL is 24, H1 39, H2 27, H3 24 and MENU 21; with 1.25, H2
        // is 22.5.
        double sizeMap = AppUtils.getDefaultBrandingSize();

        if(fontSizeFormat == null) {
            fontSizeFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
        }

        sourceText = sourceText.replace("%FONT_SIZE_NORMAL_PT%", fontSizeFormat.format(16d * sizeMap));
        sourceText = sourceText.replace("%FONT_SIZE_H1_PT%", fontSizeFormat.format(26d * sizeMap));
        sourceText = sourceText.replace("%FONT_SIZE_H2_PT%", fontSizeFormat.format(18d * sizeMap));
        sourceText = sourceText.replace("%FONT_SIZE_H3_PT%", fontSizeFormat.format(16d * sizeMap));
        sourceText = sourceText.replace("%FONT_SIZE_MENU_PT%", fontSizeFormat.format(14d * sizeMap));
        return sourceText;
    }

    /**
     * Filled by the constructor; visibleModeSet returns this live set, not a copy.
     */
    Set sizes = new TreeSet();
    @Override
    public final Set visibleModeSet() {
        return sizes;
    }

    @Override
    public final boolean isCompact() {
        return true;
    }

    @Override
    public final String[] excludedWords() {
        return new String[]{"com.oup.elt.oald9", "com.oxford.oald.common.gp", "com.oxford.oald.common.ac", "com.evrivo.oald", "jp.ne.biglobe.oald8.az", "jp.ne.biglobe.oald8.gp", "com.evrivo.reg.oald"};
    }

    @Override
    public final boolean showsCategories() {
        return false;
    }

    @Override
    public final boolean allowsSorting() {
        return false;
    }

    @Override
    public final SortOrder sortOrder() {
        return SortOrder.ALPHABET_SORT_ASC;
    }

    public final String getWordFormType() {
        return "wordform";
    }

    public final boolean isFavorite(WordItem item) {
        return true;
    }

    @Override
    public final void initialize(Context context) {
    }

    @Override
    public final String subtitleFor(WordItem item) {
        loadTypeIndices();
        loadStyles();
        // Headword items take their parts from list 20, all others from list 0; null parts are
        // skipped.
        int listId = item.getRealListId() == headwordType ? 20 : 0;

        StringBuilder builder = new StringBuilder(100);

        int partCount = item.getPartCount(listId);
        for(int part = 0; part < partCount; part++) {
            String text = item.getTextAt(listId, part);
            if(text == null)
                continue;
            SldStyleInfo style = (SldStyleInfo) styleInfos.get(item.getIntAt(listId, part));
            String color = null;
            boolean italic = style.isItalic();
            // Italic parts are coloured #303880, the activated text colour of textColorList; other
            // parts get no colour attribute.
            if(italic) {
                color = "#303880";
            }
            builder.append(wrapInFont(text, italic, color));
        }

        return builder.toString();
    }

    @Override
    public final boolean showsTitle() {
        return false;
    }

    @Override
    public final Boolean defaultFlag() {
        return true;
    }

    @Override
    public final int[] defaultDisplayModes() {
        return new int[]{0};
    }

    @Override
    public final Map historyMap(Context context) {
        // The TreeMap keeps the placeholder keys sorted; each maps to a drawable resource.
        Map map = new TreeMap();
        map.put("[icon_abc]", R.drawable.contents);
        map.put("[icon_contents]", R.drawable.icn_search_headword);
        map.put("[icon_history]", R.drawable.drawer_history);
        return map;
    }
}
