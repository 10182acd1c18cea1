/*
 * Overrides the base branding configuration with one dictionary variant's labels, resource ids,
 * visibility flags, article styling and serial-entry messages. Many overrides branch on
 * isSchoolEdition, which compares the catalog id with a fixed value, or on the detected dictionary
 * type (VERBTABELLEN, AEB), and defer to the superclass when their case does not apply. Many
 * string, layout and menu ids are resolved by name at run time through Resources.getIdentifier,
 * which yields 0 when no resource has that name. A static part-of-speech table feeds
 * normalizeLabel, styleFor's accent coloring and isInflectedWord, which in turn gates word-form
 * buttons in hasMorphology and showUiElement. Several helpers read LaunchApplication's current
 * product and need it to be set.
 */
package com.evrivo.branding;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.EngineController;
import com.evrivo.core.Language;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.core.folders.WordList;
import com.evrivo.errors.DictionaryInfo;
import com.evrivo.jni.engine.EngineBrand;
import com.evrivo.lookup.DictionaryLookup;
import com.evrivo.search.SearchMode;
import com.evrivo.crypto.SerialCheckResult;
import com.evrivo.translation.FormsMatcher;
import com.evrivo.translation.TranslationManager;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.TranslationCloseAction;
import com.evrivo.translation.block.TranslationHeader;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryFeature;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DrawerItem;
import tr.com.velriza.dictionaries.FilterType;
import tr.com.velriza.dictionaries.ProductEntry;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.R;

/**
 * Branding overrides for this dictionary variant, including its school edition
 * and the verb table / typical errors add-ons.
 */
public final class VariantBranding extends BrandConfig {

    /**
     * Maps a part-of-speech type name to every abbreviation that counts as that type;
     * normalizeLabel searches it in key order and takes the first match.
     */
    private static final Map<String, List<String>> abbreviationsByType = new HashMap<>();
    /**
     * Single abbreviations that styleFor accepts after splitting a block on commas; a block is
     * colored only if every part is in this set.
     */
    private static final Set knownAbbreviations;
    /**
     * CSS color value that styleFor puts into every accent style it returns.
     */
    private static final String accentColor;

    static {
        // Entries are compared as whole strings, so joined forms such as "vt, vi" are listed
        // alongside "vt" and "vi"; the five type lists share no entry, so the HashMap's
        // unspecified key order never changes which type normalizeLabel returns.
        abbreviationsByType.put("verb", Arrays.asList("vi, vt", "vi", "vt", "vt, vi", "vt, vi, aux vb",
                "aux vb", "vr", "vpr"));
        abbreviationsByType.put("noun", Collections.singletonList("n"));
        abbreviationsByType.put("adverb", Collections.singletonList("adv"));
        abbreviationsByType.put("adjective", Collections.singletonList("adj"));
        abbreviationsByType.put("interjection", Collections.singletonList("interj"));
        // Multi-word entries such as "aux vb" stay whole here because styleFor splits only on
        // commas, never on spaces.
        knownAbbreviations = new HashSet(Arrays.asList("prep", "n", "vi", "vt", "vr", "adv", "adj", "pron", "präp",
                "part", "aux vb", "vb aux"));
        // Computed once when the class loads and reused by every styleFor call afterwards.
        accentColor = DictionaryUtils.partOfSpeechColorCss();
    }

    @Override
    public final java.lang.String serialPrefsKey() {
        return "pons/serial";
    }

    @Override
    public final boolean showsSerialInfo() {
        return false;
    }

    @Override
    public final java.lang.String brandName() {
        return "kundenservice@lexio.example";
    }

    @Override
    public final int flashcardSettingsLayout() {
        return R.layout.mflashcard_settings_item_details;
    }

    @Override
    public final int flashcardInfoText() {
        return LaunchApplication.getAppResources().getIdentifier(
                "flashcard_dialog_info",
                "string",
                LaunchApplication.getInstance().getPackageName());
    }

    @Override
    public final boolean hasExtraOption() {
        return true;
    }

    @Override
    public final java.lang.String textAlignment() {
        return "left";
    }

    /**
     * In the school edition the anagram mode is removed from whatever list the superclass returns;
     * List.remove leaves the list unchanged if the mode is absent, and all other modes keep their
     * order.
     */
    @Override
    public final List getSearchModes() {
        List result = super.getSearchModes();
        if (isSchoolEdition()) {
            result.remove(SearchMode.ANAGRAM);
        }
        return result;
    }

    /**
     * Compares the app's own locale string resource with "en"; any other value, German or not,
     * selects the German tag.
     */
    @Override
    public final int getNewBadgeIcon(Context context, Resources resources) {
        return "en".equals(context.getString(R.string.locale)) ? R.drawable.tag_new_en : R.drawable.tag_new_de;
    }

    /**
     * The resource name depends on both the dictionary type and the downloading flag, e.g.
     * VERBTABELLEN with downloading false looks up "downloaded_vertabellen"; every other type
     * defers to the superclass.
     */
    @Override
    public final int getDownloadTextRes(Context context, boolean downloading, Dictionary2 info) {
        switch (com.evrivo.core.DictionaryType.detectFrom(info)) {
            case VERBTABELLEN: {
                // getIdentifier returns 0 if the package has no string with this name, and that 0
                // is passed straight back to the caller.
                String id = downloading ? "download_vertabellen" : "downloaded_vertabellen";
                return context.getResources().getIdentifier(id, "string", context.getPackageName());
            }
            case AEB: {
                String id = downloading ? "download_aeb" : "downloaded_aeb";
                return context.getResources().getIdentifier(id, "string", context.getPackageName());
            }
        }
        return super.getDownloadTextRes(context, downloading, info);
    }

    /**
     * Only a German UI locale gets these variant-specific labels; any other locale defers entirely
     * to the superclass, even for the add-on types.
     */
    @Override
    public final int getOpenLabel(Dictionary2 info) {
        if (AppUtils.getCurrentLocale() != Language.German) {
            return super.getOpenLabel(info);
        }

        // The application instance supplies the context because this override receives none.
        Context context = LaunchApplication.getInstance();
        switch (com.evrivo.core.DictionaryType.detectFrom(info)) {
            case VERBTABELLEN: {
                String id = "launch_vertabellen";
                return context.getResources().getIdentifier(id, "string", context.getPackageName());
            }
            case AEB: {
                String id = "launch_aeb";
                return context.getResources().getIdentifier(id, "string", context.getPackageName());
            }
        }
        // Every German-locale type other than the two add-ons gets the general dictionary label.
        String id = "launch_worterbuch";
        return context.getResources().getIdentifier(id, "string", context.getPackageName());
    }

    /**
     * With the school edition and exactly one info, the pair carries no first element and the
     * unchanged text second; zero or several infos go to the superclass.
     */
    @Override
    public final Pair pairWith(Context context, String text, Dictionary2... infos) {
        if (isSchoolEdition() && infos.length == 1) {
            return new Pair(null, text);
        }
        return super.pairWith(context, text, infos);
    }

    @Override
    public final ImageView getIconView(ClickEvent e) {
        return e.icon;
    }

    @Override
    public final CharSequence getFilterLabel(FilterType type, DrawerItem item) {
        return item.title;
    }

    /**
     * The session type comes from the activity's engine controller; VERBTABELLEN and AEB build a
     * two-part purchase hint, anything else uses the superclass message.
     */
    @Override
    public final java.lang.String getDemoMessage(Activity activity) {
        switch (LaunchApplication.getInstance().getEngineController(activity).getSession()) {
            // id, resId, product, part1 and part2 are declared in this case but live in the whole
            // switch block, which is why the AEB case can reassign them; each case sets them
            // before reading.
            case VERBTABELLEN:
                String id = "demo_vertabellen_buy_info_part1";
                int resId = activity.getResources().getIdentifier(id, "string", activity.getPackageName());
                String product = activity.getString(R.string.in_app_buy);
                String part1 = activity.getString(resId, product);
                id = "demo_vertabellen_buy_info_part2";
                resId = activity.getResources().getIdentifier(id, "string", activity.getPackageName());
                String part2 = activity.getString(resId);
                // part1 receives the in-app purchase label as its format argument, and the two
                // halves are joined with one space.
                return part1 + " " + part2;
            case AEB:
                id = "demo_aeb_buy_info_part1";
                resId = activity.getResources().getIdentifier(id, "string", activity.getPackageName());
                product = activity.getString(R.string.in_app_buy);
                part1 = activity.getString(resId, product);
                id = "demo_aeb_buy_info_part2";
                resId = activity.getResources().getIdentifier(id, "string", activity.getPackageName());
                part2 = activity.getString(resId);
                return part1 + " " + part2;
        }
        return super.getDemoMessage(activity);
    }

    /**
     * Only the school edition with exactly one dictionary gets the size-based message; any other
     * count goes to the superclass.
     */
    @Override
    public final java.lang.String buildSuccessMessage(Context context, String key, List infos) {
        if (isSchoolEdition() && infos.size() == 1) {
            Dictionary2 dictionary = (Dictionary2) infos.get(0);
            // The first element must be a Dictionary2; its size is read through
            // DictionaryType.DICT and formatted before being inserted into the localized sentence.
            String temporaryText = DictionaryUtils.getLocalizedString("enter_serial_accepted_permanently_with_size",
                    new Object[]{DictionaryUtils.formatFileSize(DictionaryType.DICT.getSize(dictionary))});

            // TextUtils.isEmpty is true for both null and "", so the extra sentence with the key
            // is appended only for a real key.
            if (!TextUtils.isEmpty(key)) {
                temporaryText = String.format("%s %s", temporaryText,
                        DictionaryUtils.getLocalizedString("enter_serial_accepted_temporary_extra", new Object[]{key}));
            }
            return temporaryText;
        }
        return super.buildSuccessMessage(context, key, infos);
    }

    /**
     * ALL gets a school-specific label in the school edition, the add-on filter types get their
     * own labels, and every other type defers to the superclass.
     */
    @Override
    public final java.lang.String getStateLabel(Context context, FilterType type) {
        switch (type) {
            case ALL:
                if (isSchoolEdition()) {
                    String id = "state_wort";
                    int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
                    return context.getString(resId);
                }
                return context.getString(R.string.drawer_find_dictionary);
            // id and resId declared here are reused by the AEB case, because the switch body is a
            // single scope.
            case VERBTABELLEN:
                String id = "state_verb";
                int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
                return context.getString(resId);
            case AEB:
                id = "state_aeb";
                resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
                return context.getString(resId);
        }
        return super.getStateLabel(context, type);
    }

    /**
     * The find-on-page string is the default; only a German locale with atTop false swaps in the
     * alternate label, e.g. an English locale gets the default whatever atTop is.
     */
    @Override
    public final java.lang.String getFindOnPageLabel(Context context, boolean atTop) {
        String text = context.getString(R.string.find_on_page);
        if (!atTop && Language.German.equals(AppUtils.getCurrentLocale())) {
            String id = "find_on_not_dictionary_page";
            int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
            return context.getString(resId);
        }
        return text;
    }

    /**
     * Outside the school edition the superclass text is used; inside it, a fixed German credit
     * line in HTML embeds the localized language name.
     */
    @Override
    public final java.lang.String getAboutText(DictionaryInfo dictionary) {
        if (!isSchoolEdition()) {
            return super.getAboutText(dictionary);
        }
        // The dictionary stores its language id in the byte order that AppUtils.reverseBytes
        // undoes before Language.fromId can map it.
        Language language = Language.fromId(AppUtils.reverseBytes(dictionary.getLanguage()));
        return "Flexionsfunktion "
                + DictionaryUtils.getLocalizedString("lang_" + language.code)
                + "<br/>von Lingosoft, 2003-2016";
    }

    /**
     * Reads two locale-specific engine setting strings, at indices 11 and 10, and returns the
     * first one directly unless the superclass should name the dictionary.
     */
    @Override
    public final java.lang.String getDictionaryName(Dictionary dictionary, Context context) {
        int localeId = AppUtils.getLocaleId();
        String name = dictionary.getEngineSettings().getStringAt(localeId, 11);
        String curr = dictionary.getEngineSettings().getStringAt(localeId, 10);
        // The superclass is used only when the two strings differ and the current type is neither
        // add-on; if they are equal, or the current type is VERBTABELLEN or AEB, the string at
        // index 11 is returned.
        if (!curr.equals(name) &&
                !com.evrivo.core.DictionaryType.detectCurrent().equals(com.evrivo.core.DictionaryType.VERBTABELLEN) &&
                !com.evrivo.core.DictionaryType.detectCurrent().equals(com.evrivo.core.DictionaryType.AEB)) {
            return super.getDictionaryName(dictionary, context);
        } else {
            return name;
        }
    }

    /**
     * A word without a part of speech is returned bare; otherwise word, part of speech and display
     * text are combined through WordList.encodeFields.
     */
    @Override
    public final java.lang.String getItemText(WordItem item) {
        return TextUtils.isEmpty(item.getPartOfSpeech()) ? item.getWord() :
                WordList.encodeFields(item.getWord(), item.getPartOfSpeech(), item.getDisplayText());
    }

    /**
     * Outside the school edition the superclass text is used; inside it, a speech-output credit
     * line in HTML names the language and one of two credits.
     */
    @Override
    public final String formatInfo(DictionaryLookup lookup) {
        if (!isSchoolEdition()) {
            return super.formatInfo(lookup);
        }
        Language language = Language.fromId(AppUtils.reverseBytes(
                lookup.getDictionary().getDictionaryInfo().getLanguage()));
        // The brand number that the native engine reports is used as an index into
        // EngineBrand.values(), so it must lie within that enum's range.
        JNIEngine engine = lookup.getDictionary().getEngine();
        // the voice credit depends on which brand the loaded engine reports
        String by = EngineBrand.PUBLISHER == EngineBrand.values()[engine.nativeEngine.getBrand(engine.nativeEngine.getId())]
                ? "Lexio Verlag"
                : "Lingosoft";
        // The language name is looked up under the key "lang_" plus the language code, e.g.
        // "lang_de".
        return "Sprachausgabe "
                + DictionaryUtils.getLocalizedString("lang_" + language.code)
                + "<br/>von " + by;
    }

    /**
     * Colors head or tail blocks made only of known abbreviations; other blocks, and any block
     * when headOrTail is false, get the superclass style.
     */
    @Override
    public final java.lang.String styleFor(ArticleBlock block, boolean headOrTail) {
        if (headOrTail) {
            // The text is trimmed and split on commas with optional spaces, e.g. "vt, vi" gives
            // {"vt", "vi"}, both known, so it is colored; "adj, conj" is not, because "conj" is
            // missing.
            String blockText = block.text.trim();
            Set blockAbbr =
                    new HashSet(Arrays.asList(blockText.split(",[ ]*")));
            // An empty block splits into one empty string, which is not in the set, so it falls
            // through to the superclass.
            if (knownAbbreviations.containsAll(blockAbbr)) {
                return "color:".concat(accentColor).concat(";");
            }
        }

        return super.styleFor(block, headOrTail);
    }

    /**
     * In the school edition the passed html is replaced by an asset page, tried from most to least
     * specific path; other editions return the html unchanged.
     */
    @Override
    public final java.lang.String prepareArticle(String html) {
        if (isSchoolEdition()) {
            String suffix = ".html";
            try {
                // First choice is a product-specific page, e.g. locale "de" and product "12151"
                // give "hideblocks/de.12151.html".
                html = DictionaryUtils.readText(LaunchApplication.getInstance().getAssets().open("hideblocks/" + AppUtils.getCurrentLocale().code + "." + LaunchApplication.getCurrentProduct().name + suffix));
            } catch (IOException e) {
                // Falls back to a page for the current locale alone.
                try {
                    html = DictionaryUtils.readText(LaunchApplication.getInstance().getAssets().open("hideblocks/" + AppUtils.getCurrentLocale().code + suffix));
                } catch (IOException e2) {
                    // Last choice is the catalog's default locale; if this also fails, the
                    // exception is dropped and the original html is returned.
                    try {
                        html = DictionaryUtils.readText(LaunchApplication.getInstance().getAssets().open("hideblocks/" + DictionaryCatalog.getInstance().getDefaultLocale() + suffix));
                    } catch (IOException e3) {
                    }
                }
            }
        }
        return html;
    }

    /**
     * Every call returns the same asset path, whatever flag, brand or context is passed.
     */
    @Override
    public final java.lang.String soundIconUrl(String flag, int brand, Context context) {
        return "file:///android_asset/sound/sound_green.png";
    }

    /**
     * In the school edition the add-on types prefer the first variant whose text contains
     * "verbtabellen", and every other case takes the first variant; other editions defer to the
     * superclass.
     */
    @Override
    public final java.lang.String pickByDictionary(String[] variants, Dictionary2 dictionary) {
        if (isSchoolEdition()) {
            switch (com.evrivo.core.DictionaryType.detectFrom(dictionary)) {
                case VERBTABELLEN:
                case AEB:
                    for (String v : variants) {
                        if (v.contains("verbtabellen")) {
                            return v;
                        }
                    }
                    // When no variant matches, control falls out of the switch to variants[0], so
                    // the array must not be empty.
                    break;
            }
            return variants[0];
        }
        return super.pickByDictionary(variants, dictionary);
    }

    /**
     * Removes one feature unless the school edition is active with a current product that is not
     * one of the lite products, or the German dictionary reports advanced access.
     */
    @Override
    public final java.util.List filterFeatures(Activity activity, List result) {
        boolean isLite = isSchoolEdition()
                && LaunchApplication.getCurrentProduct() != null
                && !isLiteDictionary(LaunchApplication.getCurrentProduct());
        // E.g. outside the school edition without advanced access, the feature is removed; a
        // school edition with a non-lite current product keeps it.
        if (!isLite && !hasAdvancedGermanAccess(activity)) {
            result.remove(DictionaryFeature.PONS);
        }
        return result;
    }

    /**
     * The entry's flag is false only for a dictionary with exactly one word list whose first list
     * is not selected.
     */
    @Override
    protected final ProductEntry buildProductEntry(int index, Dictionary dictionary,
                                              Language langFrom) {
        // Both conditions must hold; a dictionary with several lists, or with list 0 selected,
        // gives true.
        boolean appAndroidWord = dictionary.getWordCount() == 1 && !dictionary.isListSelected(0);
        return new ProductEntry(!appAndroidWord, index,
                AppUtils.getLanguageName(dictionary, langFrom));
    }

    /**
     * Shows the localized clear-all message and hands the dialog helper a runnable that clears
     * every entry in histTable when run.
     */
    @Override
    public final void confirmClearHistory(Context context, HistoryTable histTable) {
        Dialogs.showErrorWithCallback(context, DictionaryUtils.getLocalizedString("history_clear_dialog_msg_all"),
                new ClearHistoryRunnable(this, histTable));
    }

    /**
     * Fills a result row from the word item and sets every text view's visibility in both
     * branches, so the row's state never depends on what it displayed before.
     */
    @Override
    public final void bindResultRow(ClickEvent e, WordItem item, Context context,
                              EngineController engineController, ResultCallback callback,
                              CharSequence footer, CharSequence title) {
        e.listId = item.getRealListId();
        e.languagePair = item.getSource();
        e.position = item.getPosition();
        AppUtils.updateBadgeVisibility(item, e);
        // The row gets the click callback only when the engine can resolve a list id for the
        // item's language pair.
        if (engineController.getEngine().findDictionaryListId(item.getSource()) != null) {
            e.bindCallback(callback, item);
        }

        // A non-null title replaces the word as the row's main text.
        if (title != null) {
            e.textView.setText(title);
        } else {
            e.textView.setText(item.getWord());
        }

        // A footer shows the secondary line; without one that line is removed from the layout.
        if (footer != null) {
            e.text1View.setVisibility(View.VISIBLE);
            e.text1View.setText(footer);
        } else {
            e.text1View.setVisibility(View.GONE);
        }

        // The third text line is never shown in this variant.
        e.text3View.setVisibility(View.GONE);
    }

    /**
     * Every list type except the single fixed value compared here counts as visible.
     */
    @Override
    public final boolean isListVisible(int type) {
        return type != 771;
    }

    /**
     * Visible when the current word list is of the ARTICLES_HIDE_INFO type, or when
     * getDictionaryName, and thus the engine settings, yields the fixed help title.
     */
    @Override
    public final boolean isDictionaryVisible(Context context, Dictionary dictionary) {
        return dictionary.getCurrentWordList().getType() == JNIEngine.eWordListType.ARTICLES_HIDE_INFO ||
                "Hide blocks help".equals(getDictionaryName(dictionary, context));
    }

    /**
     * Without a translation dictionary for the source language, the forms matcher decides; with
     * one, the item must not count as inflected and must have a translation.
     */
    @Override
    public final boolean hasMorphology(WordItem item, EngineController engine) {
        // TranslationManager is a singleton consulted for the item's source language.
        if (!TranslationManager.getInstance().hasDictionary(item.getSource().getFrom())) {
            return FormsMatcher.matches(engine.getDictionaryFor(item), item);
        }
        // E.g. an item tagged "n" is inflected by isInflectedWord and gets false, while "vt" with
        // a translation gets true.
        return !isInflectedWord(item) && (
                TranslationManager.getInstance().hasTranslation(item));
    }

    public final boolean hasAvailableItems(DictionaryDescriptor dictionary) {
        return dictionary.hasDictionaries();
    }

    /**
     * Decides visibility of translation header elements, falling back to the superclass for
     * anything not granted here.
     */
    @Override
    public final boolean showUiElement(TranslationHeader header, WordItem item, EngineController engine) {
        // Without a loaded engine none of the checks below run.
        if (engine.getEngine() == null) {
            return super.showUiElement(header, item, engine);
        }

        // The sound button is forced on for any item with a real position; position -1 leaves it
        // to the superclass.
        if ("sound_button".equals(header.name) && item.getPosition() != -1) {
            return true;
        }

        // Headers named "wordforms_" plus at least one character qualify; with a translation
        // dictionary only "wordforms_button" and a suffix of "verb" pass, e.g. "wordforms_verb"
        // has its underscore at 9, so substring(10) is "verb".
        if (header.name.matches("wordforms_.+")) {
            if (TranslationManager.getInstance().hasDictionary(item.getSource().getFrom())) {
                // Same rule as hasMorphology: not inflected and translated.
                if ("wordforms_button".equals(header.name) ||
                        "verb".equals(header.name.substring(header.name.indexOf('_') + 1))) {
                    if (!isInflectedWord(item) &&
                            TranslationManager.getInstance().hasTranslation(item)) {
                        return true;
                    }
                }
            } else {
                // Without a translation dictionary, any wordforms header is shown when the forms
                // matcher accepts the item.
                if (FormsMatcher.matches(engine.getDictionaryFor(item), item)) {
                    return true;
                }
            }
        }

        // Headers that matched no rule above, including wordforms headers that failed their
        // checks, get the superclass decision.
        return super.showUiElement(header, item, engine);
    }

    /**
     * Returns message first and title second for the two handled statuses; any other status uses
     * the superclass array.
     */
    @Override
    public final java.lang.String[] buildErrorMessage(Activity activity, SerialCheckResult result) {
        switch (result.getStatus()) {
            case INVALID:
                return new String[] {
                        activity.getString(R.string.enter_serial_invalid),
                        DictionaryUtils.getLocalizedString("enter_serial_invalid_title")
                };
            case MAX_USERS_EXCEEDED:
                return new String[] {
                        activity.getString(R.string.enter_serial_max_users_exceeded),
                        DictionaryUtils.getLocalizedString("enter_serial_max_users_exceeded_title")
                };
        }
        return super.buildErrorMessage(activity, result);
    }

    /**
     * Resolves the settings menu by name; getIdentifier gives 0 if no such menu resource exists.
     */
    @Override
    public final int getSettingsMenu(Activity activity) {
        String id = "flashcard_settings_pons";
        return activity.getResources().getIdentifier(id, "menu", activity.getPackageName());
    }

    /**
     * Builds one HTML link per title and link from the parallel arrays of hiddenLanguages and
     * extraLanguages, substitutes them for the terms placeholder, then lets the superclass
     * localize the result.
     */
    @Override
    public final java.lang.String localize(Context context, String html) {
        final String[] titles = hiddenLanguages();
        final String[] links = extraLanguages();

        // The two arrays are paired by index, so unequal lengths stop here with an exception
        // instead of pairing wrong entries.
        if (links.length != titles.length){
            throw new IllegalStateException("Count of links not equals to count of titles");
        }

        // E.g. a lite product yields two titles and two links, giving two anchor lines each ending
        // in a line break.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < links.length; i++) {
            sb.append(String.format("<a href=\"%s\">%s</a><br/>", links[i], titles[i]));
        }

        // The built links are passed as a replaceAll replacement string, so a dollar sign or
        // backslash in a title or link would be read as replacement syntax.
        html = html.replaceAll("\\$\\{terms_of_use\\}", sb.toString());
        return super.localize(context, html);
    }

    /**
     * Add-on types get their own titles; otherwise the school edition's lite products use the
     * school title alone and everything else prefixes the superclass title.
     */
    @Override
    public final java.lang.String getListTitle(Dictionary dictionary, Context context) {
        String stateTitle;

        switch (com.evrivo.core.DictionaryType.detectCurrent()) {
            case VERBTABELLEN: {
                String id = "vertabellen";
                int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
                stateTitle = context.getString(resId);
                // For VERBTABELLEN the add-on name is put before the superclass title, separated
                // by a space.
                return stateTitle + " " + super.getListTitle(dictionary, context);
            }
            case AEB: {
                String id = "aeb";
                int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
                stateTitle = context.getString(resId);
                id = "typical_errors";
                resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
                // The AEB title is built only from its two strings and never asks the superclass.
                return stateTitle + " " + context.getString(resId);
            }
        }
        // Same product names as isLiteDictionary; in the school edition the current product must
        // be set, since its name is read without a check.
        if (isSchoolEdition() && Arrays.asList("12151", "12152", "12153", "12154").contains(LaunchApplication.getCurrentProduct().name)) {
            stateTitle = DictionaryUtils.getLocalizedString("school_dictionary");
        } else {
            // id holds the menu string's text itself, not a resource id.
            String id = context.getString(R.string.shdd_menu_dict);
            stateTitle = id + " " + super.getListTitle(dictionary, context);
        }
        return stateTitle;
    }

    /**
     * The school edition looks up its own title by name, giving 0 if absent; other editions use
     * the superclass.
     */
    @Override
    public final int enterSerialTitle()
    {
        if(isSchoolEdition())
        {
            return LaunchApplication.getAppResources().getIdentifier("enter_serial_school", "string", LaunchApplication.getInstance().getPackageName());
        }
        else
        {
            return super.enterSerialTitle();
        }
    }

    /**
     * Inverse of most overrides here: the school edition keeps the superclass value, while the
     * others return the German language code.
     */
    @Override
    public final java.lang.String nullLabel()
    {
        String label;

        if(isSchoolEdition())
        {
            label = super.nullLabel();
        }
        else
        {
            label = Language.German.code;
        }

        return label;
    }

    /**
     * The school edition resolves its own register layout by name, 0 if absent; others use the
     * superclass layout.
     */
    @Override
    public final int registerLayout() {
        if(isSchoolEdition())
        {
            return LaunchApplication.getAppResources().getIdentifier("register_dialog_pons_school", "layout", LaunchApplication.getInstance().getPackageName());
        }
        else
        {
            return super.registerLayout();
        }
    }

    @Override
    public final boolean isHebrewLocale()
    {
        return false;
    }

    @Override
    public final boolean showsBanner() {
        return false;
    }

    /**
     * Only the school edition with German paired with English, French or Spanish gets the verb
     * tables title.
     */
    @Override
    public final int morphoFormsTitle() {
        if (isSchoolEdition() && isGermanPairActive()) {
            return DictionaryUtils.getStringResId("verbtables");
        }
        return super.morphoFormsTitle();
    }

    /**
     * Three fixed product names get the short info text in the school edition; the current product
     * must be set there, since its name is read directly.
     */
    @Override
    public final int getSettingsInfoText() {
        if (isSchoolEdition() && Arrays.asList("12154", "11169", "11170").contains(LaunchApplication.getCurrentProduct().name)) {
            return LaunchApplication.getInstance().getResources().getIdentifier("flashcard_settings_info_html_short", "string", LaunchApplication.getInstance().getPackageName());
        }
        return super.getSettingsInfoText();
    }

    /**
     * Flashcards are enabled only in the school edition when English is one side of the current
     * product's pair.
     */
    @Override
    public final boolean isFlashcardsEnabled() {
        return isSchoolEdition() && isLanguageInActivePair(Language.English);
    }

    /**
     * Arrays.asList returns a fixed-size list, so callers cannot add or remove prefixes.
     */
    @Override
    public final List ignoredPrefixes() {
        return Arrays.asList("∼", "∼s", "∼r", "∼m");
    }

    @Override
    public final boolean allowsFilters() {
        return !isSchoolEdition();
    }

    @Override
    public final boolean showsBlockSettings() {
        return false;
    }

    @Override
    public final boolean showsWissenswertes() {
        return false;
    }

    @Override
    public final boolean hasAltLayout() {
        return true;
    }

    /**
     * Titles for the terms links in localize; without a current product the superclass titles are
     * used.
     */
    @Override
    public final java.lang.String[] hiddenLanguages() {
        Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
        if (dictionary == null) {
            return super.hiddenLanguages();
        }
        return isLiteDictionary(dictionary)
                ? new String[]{DictionaryUtils.getLocalizedString("terms_of_use_lite"), DictionaryUtils.getLocalizedString("terms_of_use_lite_extra")}
                : new String[]{LaunchApplication.getInstance().getString(R.string.terms_of_use)};
    }

    /**
     * Links paired by index with hiddenLanguages; both read the same current product and branch on
     * isLiteDictionary, giving two entries for lite products and one otherwise.
     */
    @Override
    public final java.lang.String[] extraLanguages() {
        Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
        if (dictionary == null) {
            return super.extraLanguages();
        }
        return isLiteDictionary(dictionary)
                ? new String[]{"http://de.lexio.example/shop/nutzungsbedingungen_de.do",
                "http://de.lexio.example/daten/landingpages/schuelerwoerterbuch-2016/Nutzungsbedingungen-APP-Schuelerwoerterbuch.pdf"}
                : new String[]{"http://de.lexio.example/shop/nutzungsbedingungen_de.do"};
    }

    @Override
    public final java.lang.String serverUrl() {
        return "https://ivs.lexio.example/application/";
    }

    @Override
    public final boolean showsHistory() {
        return false;
    }

    @Override
    public final boolean showsFavorites() {
        return !isSchoolEdition();
    }

    @Override
    public final java.lang.String myDictionariesLabel() {
        if (isSchoolEdition()) {
            return DictionaryUtils.getLocalizedString("my_apps");
        } else
            return super.myDictionariesLabel();
    }

    /**
     * The school edition uses its own label; otherwise one fixed catalog id gets the shop label
     * and every other catalog the standard drawer label.
     */
    @Override
    public final java.lang.String findDictionaryLabel() {
        String drawerLabel;
        if (isSchoolEdition()) {
            drawerLabel = DictionaryUtils.getLocalizedString("all_apps");
        } else {
            String id = DictionaryCatalog.getInstance().getId();
            // Compared as a string, so a null catalog id simply takes the else branch.
            if ("865".equals(id)) {
                drawerLabel = DictionaryUtils.getLocalizedString("shop");
            } else {
                drawerLabel = DictionaryUtils.getString(R.string.drawer_item_catalog);
            }
        }
        return drawerLabel;
    }

    @Override
    public final boolean showsSearchBox() {
        return false;
    }

    @Override
    public final boolean showsSubtitle() {
        return false;
    }

    @Override
    public final boolean showsHeader() {
        return false;
    }

    @Override
    public final boolean showsFooter() {
        return false;
    }

    @Override
    public final boolean isAdFree() {
        return true;
    }

    public final boolean isCustomBrand() {
        return true;
    }

    /**
     * Substitutes a fixed brand name for the "%brand%" placeholder in the localized title.
     */
    @Override
    public final java.lang.String myDictionariesTitle(Context context) {
        return context.getString(R.string.ivs_my).replace("%brand%", "Lexio");
    }

    /**
     * Extends the superclass hint with one extra sentence in two cases: school edition with a
     * German pair, or advanced German access with no Dutch in the pair.
     */
    @Override
    public final SpannableStringBuilder createEmptyFlashcardsMessage(Activity activity) {
        SpannableStringBuilder hint = super.createEmptyFlashcardsMessage(activity);
        // Short-circuit order matters: when the first group holds, the German dictionary's
        // settings are never read.
        if ((isSchoolEdition() && isGermanPairActive())
                || (hasAdvancedGermanAccess(activity)
                    && !isLanguageInActivePair(Language.Dutch))) {
            hint.append(" ").append(activity.getString(activity.getResources().getIdentifier(
                    "flashcard_does_not_exist_additional", "string", activity.getPackageName())));
        }
        return hint;
    }

    @Override
    public final java.lang.String downloadingLabel(Context context) {
        return "";
    }

    /**
     * One fixed product code selects Close; any other code, including that of a missing product,
     * selects Open.
     */
    @Override
    public final TranslationCloseAction closeAction() {
        return "53D8".equals(DictionaryType.DICT.getProductCode(LaunchApplication.getCurrentProduct()))
                ? TranslationCloseAction.Close : TranslationCloseAction.Open;
    }

    @Override
    public final boolean hidesLogo() {
        return isSchoolEdition();
    }

    /**
     * Actions are blocked only for the exact word "Impressum"; every other word allows them.
     */
    @Override
    public final boolean isActionsAllowed(WordItem item) {
        return !"Impressum".equals(item.getWord());
    }

    /**
     * Compares language codes with the current product's from and to codes, e.g. "de"/"en"
     * contains German and English; the current product must not be null.
     */
    private static boolean isLanguageInActivePair(Language language) {
        Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
        List languages = Arrays.asList(dictionary.langFrom, dictionary.langTo);
        return languages.contains(language.code);
    }

    /**
     * True only if German is in the pair together with English, French or Spanish, e.g. "de"/"fr"
     * is true and "de"/"it" false.
     */
    private static boolean isGermanPairActive() {
        if (isLanguageInActivePair(Language.German)) {
            for (Language foreignLang : Arrays.asList(Language.English, Language.French, Language.Spanish)) {
                if (isLanguageInActivePair(foreignLang)) return true;
            }
        }
        return false;
    }

    /**
     * Reads the German entry at settings index 5 of the current dictionary and requires it to
     * equal "Advanced"; before the dictionary is ready the answer is false.
     */
    private static boolean hasAdvancedGermanAccess(Activity activity) {
        if (DictionaryUtils.isDictionaryReady()) {
            Language language = Language.fromCode("de");
            // The settings are keyed by the byte-reversed language id, the same form
            // getDictionaryName uses.
            int localeId = AppUtils.reverseBytes(language.id);
            Dictionary dictionary = LaunchApplication.getInstance().getEngineController(activity).getCurrentDictionary();
            return dictionary.getEngineSettings().getStringAt(localeId, 5).equals("Advanced");
        }
        return false;
    }

    /**
     * Depends only on the catalog id, so every override that calls it follows the catalog chosen
     * at run time.
     */
    private static boolean isSchoolEdition() {
        return "980".equals(DictionaryCatalog.getInstance().getId());
    }

    /**
     * Matches the product's name against four fixed names; getListTitle repeats the same list
     * inline.
     */
    private static boolean isLiteDictionary(Dictionary2 dictionary) {
        return Arrays.asList("12151", "12152", "12153", "12154").contains(dictionary.name);
    }

    /**
     * Public form of the private check for callers outside this class.
     */
    public final boolean isNotSchoolEdition() {
        return !isSchoolEdition();
    }

    /**
     * Returns true at most once per stored preferences in the school edition: the flag defaults to
     * true, and every call writes it back as false.
     */
    @Override
    public final boolean isOfflineMode(Context context) {
        SharedPreferences preferences = SettingsStore.getSettingsPreferences(context);
        boolean isOffline = isSchoolEdition()
                && preferences.getBoolean("WAS_DRAWER_PREVIOUSLY_OPENED", true);
        // Written on every call, in any edition, so a second call always sees false.
        preferences.edit()
                .putBoolean("WAS_DRAWER_PREVIOUSLY_OPENED", false).apply();
        return isOffline;
    }

    public static boolean isEnabledByDefault() {
        return true;
    }

    /**
     * A new array each call, so callers may change it without affecting later results.
     */
    @Override
    public final int[] defaultDisplayModes() {
        return new int[]{0, 3, 11};
    }

    /**
     * Returns the type whose list contains the exact abbreviation, e.g. "vt, vi" gives "verb"; an
     * unknown one such as "prep" is returned unchanged.
     */
    @Override
    public final java.lang.String normalizeLabel(String abbreviation) {
        String abbrType = abbreviation;
        for (String type : abbreviationsByType.keySet()) {
            if (((List) abbreviationsByType.get(type)).contains(abbreviation)) {
                abbrType = type;
                break;
            }
        }
        return abbrType;
    }

    /**
     * True for any non-empty part of speech that is not a verb abbreviation or the one extended
     * verb tag, e.g. "n" gives true, "vt" and "" give false.
     */
    private static boolean isInflectedWord(WordItem item) {
        return !TextUtils.isEmpty(item.getPartOfSpeech()) &&
                !((List) abbreviationsByType.get("verb")).contains(item.getPartOfSpeech()) &&
                !"vt, vi (pt, pp)".equals(item.getPartOfSpeech());
    }

    /**
     * Same message-then-title order as buildErrorMessage, used for every caller regardless of
     * status.
     */
    @Override
    public final java.lang.String[] getNoNetworkErrors(Activity activity) {
        return new String[]{
                activity.getString(R.string.enter_serial_no_network_connection),
                DictionaryUtils.getLocalizedString("enter_serial_no_network_connection_title")};
    }
}
