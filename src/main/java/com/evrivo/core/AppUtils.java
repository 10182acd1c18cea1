/*
 * Static helpers for a dictionary app: language and flag lookups, fonts and drawables, promo and
 * demo assets, text and file utilities, and the screens, toasts and intents the app opens.
 * Language values pass through reverseBytes, which converts a Language id into the byte order that
 * the word lists and engine compare against, and back. Asset lookups go through listAssets, which
 * caches each folder listing, and then findAssetFile; the offset and length helpers open whatever
 * file findAssetFile names. Bundles built by the create*Bundle methods reach TranslationActivity
 * through startTranslation. Several static fields are filled lazily on first use and then shared
 * by every caller in the process.
 */
package com.evrivo.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.ItemKind;
import com.torvibex.dictionary.FontManager;
import com.evrivo.analytics.ProductData;
import com.evrivo.analytics.ProductEvent;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.DudenBranding;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.jni.engine.Native;
import com.evrivo.translation.ShddJSEngine;
import com.evrivo.translation.TranslationAccents;
import com.evrivo.wrappers.engine.Alphabet;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.NavigationState;
import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DialogHelper;

/**
 * Holds only static members; the cached fields below keep their values for the life of the process
 * once filled.
 */
public class AppUtils {
    /* lazy loaded */
    private static Bundle appMetaData;
    /**
     * Directory used for the fallback path load in loadNativeLibrary; it is resolved on the first
     * fallback and reused after that.
     */
    private static String nativeLibDir;
    /**
     * Four typeface slots, indexed as bold*2 + italic: 0 regular, 1 italic, 2 bold, 3 bold italic.
     * Each slot stays null until loadTypeface fills it.
     */
    private static Typeface[] typefaceCache = {null, null, null, null};
    /**
     * Zero means the color has not been read yet, so getHighlightColor reads it on the next call.
     */
    private static int highlightColorCache = 0;
    /**
     * Byte prefixes that startsWithMarkup compares against: an XML declaration and an opening svg
     * tag, checked in that order.
     */
    private static final byte[][] svgMagicBytes = new byte[][]{"<?xml".getBytes(), "<svg".getBytes()};
    /**
     * Maps an asset folder path to its listing array; listAssets only adds entries and never
     * removes them.
     */
    private static HashMap assetListCache = new HashMap(10);
    /**
     * Matched against Build.HARDWARE in convertToHtmlSpaces; it accepts any hardware name starting
     * with "mt", in any letter case.
     */
    private static Pattern hardwarePattern = Pattern.compile("^mt.*", Pattern.CASE_INSENSITIVE);
    /**
     * Null until hasSinglePurchase first asks DictionaryCatalog; after that the stored answer is
     * returned.
     */
    private static Boolean singlePurchaseFlag = null;

    private static final int INITIAL_VIEW_ID_VALUE = 1;
    /**
     * 0x00ffffff (16,777,215) is the largest ID whose high byte is zero; generateViewIdLegacy
     * wraps to 1 past it.
     */
    private static final int MAX_VIEW_ID = 0x00ffffff;
    /**
     * Next ID that generateViewIdLegacy will hand out; it is updated only through compareAndSet.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(INITIAL_VIEW_ID_VALUE);

    /**
     * Multiplies free blocks by block size in double arithmetic, so large volumes cannot overflow
     * an int, then divides by 2^30. Example: 2,621,440 blocks of 4096 bytes is 10,737,418,240
     * bytes, which gives 10.0.
     */
    private static double availableGigabytes(StatFs stat) {
        double sdAvailSize = (double) stat.getAvailableBlocks()
                * (double) stat.getBlockSize();
        return sdAvailSize / (1024 * 1024 * 1024);
    }

    public static float getDefaultBrandingSize() {
        return getBrandingSize(true);
    }

    public static float getBrandingSize(boolean useHtml) {
        // BrandConfig computes the size from the HTML flag and the user's current font scale in
        // SettingsStore.
        return BrandConfig.getInstance().getFontSize(useHtml, SettingsStore.getFontScale());
    }

    /**
     * Changing byte order.
     */
    public static int reverseBytes(int s) {
        // Swaps the four bytes end for end: 0x11223344 becomes 0x44332211. Applying it twice gives
        // back the input, so it converts in both directions between Language ids and word-list
        // language codes.
        return (((s >>> 0) & 0xff) << 24) | (((s >>> 8) & 0xff) << 16)
                | (((s >>> 16) & 0xff) << 8) | (((s >>> 24) & 0xff) << 0);
    }

    /** Display density of the device screen (1.0 at 160 dpi). */
    public static float getDensity() {
        // Uses the system resources, so the value comes from the default display metrics, not from
        // any activity's configuration.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** Factor from dictionary pixels to screen pixels, optionally with the user's font scale. */
    public static float getScale(boolean withFontScale) {
        // Example: density 2.0 with a font scale of 1.5 gives 3.0; without the font scale it gives
        // 2.0.
        return withFontScale ? getDensity() * SettingsStore.getFontScale() : getDensity();
    }

    /** True when the device language is written right to left. */
    public static boolean isRightToLeft() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static int dpToPx(Context ctx, int dpVal) {
        // The cast drops any fraction: 15 dp at density 1.5 is 22.5, which becomes 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, ctx.getResources().getDisplayMetrics());
    }

    /**
     * ldc is a word-list language code; reversing it gives the Language id, whose flagName is
     * looked up as a drawable in the app package. A resource id of 0 means no such drawable
     * exists, and the method throws IllegalArgumentException.
     */
    private static int getFlagResId(Resources res, int ldc) {
        Language language = Language.fromId(reverseBytes(ldc));
        int id = res.getIdentifier(language.flagName, "drawable", LaunchApplication.getInstance().getPackageName());
        if (id == 0)
            throw new IllegalArgumentException("unknown flag");

        return id;
    }

    /**
     * Looks for another word list that suits the typed word when the selected list's source is
     * Chinese, Japanese or Korean. It returns that list's index, or -1 when the source is another
     * language, when no list matches, or when the match is the selected list itself.
     */
    public static int findMatchingWordList(Dictionary dictionary, int selectedWL,
                                           String word) {
        // Language ids are reversed so they compare directly with the codes that WordList returns.
        final int mandarinLanguage = reverseBytes(Language.Chinese.id);
        final int japaneseLanguage = reverseBytes(Language.Japanese.id);
        final int koreanLanguage = reverseBytes(Language.Korean.id);

        WordList selectedWordList = dictionary.getWordList(selectedWL);

        int leftLanguage = selectedWordList.getSourceLanguage();
        // For any other source language there is no alphabet to choose between, so the method
        // returns -1 at once.
        if ((leftLanguage != mandarinLanguage) && (leftLanguage != japaneseLanguage) &&
                (leftLanguage != koreanLanguage)) {
            return -1;
        }

        int rightLanguage = selectedWordList.getTargetLanguage();

        // A null word counts as empty, and an empty word keeps the alphabet Unknown, so the
        // default alphabet below is used.
        if (word == null)
            word = "";
        else
            word = word.trim();

        Alphabet selectedAlphabet = Alphabet.EAlphabet_Unknown;

        if (word.length() > 0)
            selectedAlphabet = dictionary.getAlphabetByText(word);


        // Any detected alphabet that does not belong to the source language is replaced with that
        // language's default: Hierogliph for Chinese, Kana for Japanese, Hangul for Korean.
        // Example: if the word's alphabet comes back as anything other than Kana, Kanji or Romanji
        // for a Japanese source, Kana is used.
        if (leftLanguage == mandarinLanguage) {
            if ((selectedAlphabet != Alphabet.EAlphabet_Chin_Pinyin) &&
                    (selectedAlphabet != Alphabet.EAlphabet_Chin_Hierogliph))
                selectedAlphabet = Alphabet.EAlphabet_Chin_Hierogliph;
        } else if (leftLanguage == japaneseLanguage) {
            if ((selectedAlphabet != Alphabet.EAlphabet_Japa_Kana) &&
                    (selectedAlphabet != Alphabet.EAlphabet_Japa_Kanji) &&
                    (selectedAlphabet != Alphabet.EAlphabet_Japa_Romanji))
                selectedAlphabet = Alphabet.EAlphabet_Japa_Kana;
        } else if (leftLanguage == koreanLanguage) {
            if ((selectedAlphabet != Alphabet.EAlphabet_Kore_Hangul) &&
                    (selectedAlphabet != Alphabet.EAlphabet_Kore_Pinyin))
                selectedAlphabet = Alphabet.EAlphabet_Kore_Hangul;
        }

        int i, wlCount = dictionary.getListCount();
        // Takes the first dictionary-type list with the same language pair and the chosen
        // alphabet; i keeps its value after the loop and is tested below.
        for (i = 0; i < wlCount; ++i) {
            WordList wordList = dictionary.getWordList(i);

            if ((wordList.getType() == JNIEngine.eWordListType.DICTIONARY) &&
                    (wordList.getSourceLanguage() == leftLanguage) &&
                    (wordList.getTargetLanguage() == rightLanguage) &&
                    (dictionary.getAlphabetForList(i) == selectedAlphabet))
                break;
        }

        // i equals wlCount only when the loop ran to the end without a match.
        if (i >= wlCount) {
            return -1;
        } else if (i == selectedWL) {
            return -1;
        } else {
            return i;
        }
    }

    public static Typeface getDefaultTypeface(Context context) {
        return loadTypeface(context, false, false);
    }

    /**
     * Example: bold and italic gives index 2 + 1 = 3; italic alone gives 1.
     */
    public static Typeface loadTypeface(Context context, boolean bold, boolean italic) {
        int boldIndex = bold ? 2 : 0;
        int italicIndex = italic ? 1 : 0;
        int index = boldIndex + italicIndex;

        if (typefaceCache[index] == null) {
            // The branding supplies an asset name for each style, or null when it has no font for
            // that style.
            String fontName = BrandConfig.getInstance().getFontAsset(italic, bold);
            if (fontName != null) {
                // font defined by branding, loaded from assets
                typefaceCache[index] = FontManager.loadTypeface(context.getApplicationContext().getAssets(), fontName);
            } else if (bold || italic) {
                // there is no styled font, falling back to the regular one
                typefaceCache[index] = loadTypeface(context, false, false);
            }
        }
        return typefaceCache[index];
    }

    /**
     * Builds a StateListDrawable with one style-specific drawable for the pressed state (the
     * focused state for EDIT) and a flat color for every other state. The wildcard entry is added
     * last because the first matching state set wins; added first, it would hide the interactive
     * drawable.
     */
    public static Drawable createInteractiveDrawable(Context context, int defaultColor, int style) {
        int stateProperty = android.R.attr.state_pressed;
        StateListDrawable drawable = new StateListDrawable();
        int idRes = -1;

        if (style == ItemStyle.LIST_ITEM) {
            idRes = R.drawable.list_item_interactive;
        } else if (style == ItemStyle.LIST_SUBITEM) {
            idRes = R.drawable.list_subitem_interactive;
        } else if (style == ItemStyle.EDIT) {
            idRes = R.drawable.edit_interactive;
            stateProperty = android.R.attr.state_focused;
        } else {
            stateProperty = 0;
        }

        drawable.addState(new int[]{stateProperty}, context.getResources().getDrawable(idRes));
        drawable.addState(StateSet.WILD_CARD, new ColorDrawable(defaultColor));
        return drawable;
    }

    public static Drawable createListItemDrawable(Context context, int defaultColor) {
        return createInteractiveDrawable(context, defaultColor, ItemStyle.LIST_ITEM);
    }

    public static Drawable createFlagsSwitchDrawable(Dictionary dictionary, Resources resources) {
        // The drawable is mutated before its layers are swapped, so the changed flags do not show
        // in other places that use the same resource.
        LayerDrawable ld = (LayerDrawable) resources.getDrawable(R.drawable.flags_switch_button);

        if (ld == null) {
            throw new IllegalStateException("There should be LayerDrawable object");
        }

        ld = (LayerDrawable) ld.mutate();

        WordList wordList = dictionary.getCurrentWordList();
        // Fills the two flag layers from the current word list's source and target languages;
        // getFlagResId throws when either language has no flag drawable.
        ld.setDrawableByLayerId(R.id.flag_from, resources.getDrawable(getFlagResId(resources,
                wordList.getSourceLanguage())));
        ld.setDrawableByLayerId(R.id.flag_to, resources.getDrawable(getFlagResId(resources,
                wordList.getTargetLanguage())));

        return ld;
    }

    public static Bundle createItemBundle(WordItem item) {
        return createItemBundleWithExtras(item, null);
    }

    /**
     * The extras are merged after "type" and "item" are set, so an extras entry with either key
     * overrides them.
     */
    public static Bundle createItemBundleWithExtras(WordItem item, Bundle extras) {
        Bundle args = new Bundle();
        args.putSerializable("type", ItemKind.ITEM);
        args.putSerializable("item", item);
        if (extras != null)
            args.putAll(extras);
        return args;
    }

    public static Bundle createWordBundle(String word, int listNumber) {
        Bundle args = new Bundle();
        args.putSerializable("type", ItemKind.WORD);
        // A source id of -1 marks a word built from plain text rather than an engine entry.
        args.putSerializable("item", new WordItem()
                .setWord(word).setListNumber(listNumber).setSourceId(-1));
        return args;
    }

    public static Bundle createItemsBundle(LinkedList list) {
        Bundle args = new Bundle();
        args.putSerializable("type", ItemKind.ITEMS);
        args.putSerializable("items", list);
        return args;
    }

    /**
     * Replaces every occurrence of each key of namedImages in the string resource with an img tag
     * whose src is the URL-encoded key, so ImageResourceGetter can supply the picture when Html
     * parses it. Example: a key "a b" becomes <img src="a+b"/>, because URLEncoder encodes a space
     * as a plus sign.
     */
    public static Spanned fromHtmlWithImages(Context context, int htmlTextId, int maxWidth,
                                             Map namedImages) {
        ImageResourceGetter imgGetter = new ImageResourceGetter(namedImages, context, maxWidth);
        String html = context.getString(htmlTextId);

        for (Object o : namedImages.keySet()) {
            String imageId = (String) o;
            try {
                html = html.replace(imageId, String.format("<img src=\"%s\"/>",
                        URLEncoder.encode(imageId, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return Html.fromHtml(html, imgGetter, null);
    }

    /**
     * Returns the controller's current dictionary, or the one at the list index saved in settings
     * when the current one is inactive. A null current dictionary is returned unchanged.
     */
    public static Dictionary getActiveDictionary(EngineController engineContoller) {
        Dictionary dictionary = engineContoller.getCurrentDictionary();

        if (dictionary != null) {
            if (!dictionary.isActive()) {
                // fall back to the dictionary selected in settings
                dictionary = engineContoller.getDictionary(SettingsStore.getActiveListIndex());
            }
        }
        return dictionary;
    }

    /**
     * Compares asset names case-insensitively, treating a name that ends in .mp3 as if it ended in
     * .sdc, and returns the path with the asset's real name. Example: with prefix "demo", the
     * asset "Sound1.MP3" matches "sound1.sdc" and yields "demo/Sound1.MP3". An empty prefix gives
     * a path that starts with "/".
     */
    public static String findAssetFile(Context context, String prefix, String name) {
        for (String assetName : listAssets(context, prefix)) {
            String lowerCaseName = assetName.toLowerCase();
            if (lowerCaseName.endsWith(".mp3")) {
                lowerCaseName = lowerCaseName.substring(0, lowerCaseName.length() - 4) + ".sdc";
            }
            if (lowerCaseName.equalsIgnoreCase(name)) {
                return prefix + "/" + assetName;
            }
        }
        return null;
    }

    public static String buildVersionString(Context context, Dictionary2 product) {
        String dictionaryName = DictionaryCatalog.getInstance().getName();

        // The appended names come from LaunchApplication.getCurrentProduct(); the product argument
        // only decides whether any names are added. Html.fromHtml strips markup before the names
        // are joined into the string.
        String productInfo = DictionaryCatalog.getInstance().hasSingleProduct() || product == null
                ? "" : ", " + Html.fromHtml(LaunchApplication.getCurrentProduct().getNamesJoined(" "));

        return dictionaryName + ", " + AppUtils.getAppVersionName(context) + productInfo;
    }

    public static final String getDictionaryName(Dictionary dictionary) {
        int dictionaryLanguage = AppUtils.getLocaleId();

        // The dictionary name is asked for in the app's UI language, using the engine code from
        // getLocaleId.
        return dictionary.getEngine().getDictionaryInfo(dictionary.getCurrentWordList().getDictionaryId()).getName(dictionaryLanguage);
    }

    public static final String getLanguageName(Dictionary dictionary, Language language) {
        // Converts the Language id to a word-list code before asking the current word list for its
        // name.
        int ldc = AppUtils.reverseBytes(language.id);
        return dictionary.getCurrentWordList().getLanguageName(ldc, 2);
    }

    public static final int getLocaleId() {
        // The UI language comes from the app's R.string.locale resource, so the locale of the
        // loaded resources decides it.
        return reverseBytes(getCurrentLocale().id);
    }

    public static String readFileUtf8(File file) {
        return readFile(file, Charset.forName("UTF-8"));
    }

    /**
     * Reads the whole file into memory and decodes it with the given charset. On any read failure
     * it logs the error and returns the empty string, or whatever result was set before the
     * failure.
     */
    private static String readFile(File file, Charset encoding) {
        FileInputStream input = null;
        ByteArrayOutputStream output = null;
        String result = "";
        try {
            input = new FileInputStream(file);
            output = new ByteArrayOutputStream();
            try {
                copyStream(input, output);
                result = output.toString(encoding.name());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String convertToHtmlSpaces(String text, boolean toHtml) {
        String s;
        // In HTML mode, on SDK 19 and later, the method returns right after these space
        // replacements; the accent handling below runs only for plain text or on older SDKs.
        if(toHtml){
            // In HTML mode, wide Unicode spaces become runs of &nbsp;. U+2009 becomes U+202F, and
            // a <wbr /> is added after U+200B so the line-break chance is kept.
            s= text.replace("\u2000", "&nbsp;&nbsp;&nbsp;").replace("\u2001", "&nbsp;&nbsp;&nbsp;&nbsp;")
                    .replace("\u2002", "&nbsp;&nbsp;&nbsp;").replace("\u2003", "&nbsp;&nbsp;&nbsp;&nbsp;")
                    .replace("\u2005", "&nbsp;").replace("\u2009", "\u202f").replace("\u200b", "\u200b<wbr />");
            // devices on which U+2004 has to be replaced as well
            boolean isBrokenPhone = isLgP920Device();
            if (!isBrokenPhone) {
                // Evaluated as (hardware name is not empty and matches the pattern) OR (the model
                // is one of the two listed).
                isBrokenPhone = !TextUtils.isEmpty(Build.HARDWARE) &&
                        hardwarePattern.matcher(Build.HARDWARE).matches() ||
                        Arrays.asList("ASUS_T00I", "Nexus S").contains(Build.MODEL);
            }
            if (isBrokenPhone) {
                s = s.replace("\u2004", "&nbsp;");
            }
            if (Build.VERSION.SDK_INT >= 19) {
                return s;
            }
        } else {
            s = text;
        }

        int diakritikStartIndex = -1;
        // Finds the first character that has an accent rule, or, in HTML mode only, a dotless
        // rule; && binds tighter than ||, so toHtml only qualifies the dotless test.
        for (diakritikStartIndex = 0; diakritikStartIndex < s.length(); diakritikStartIndex++) {
            if (TranslationAccents.hasAccentRule(Character.valueOf(s.charAt(diakritikStartIndex)))
                    || TranslationAccents.hasDotlessRule(s.charAt(diakritikStartIndex))
                    && toHtml
                    ) {
                break;
            }
        }
        // When the found character has a dotless rule and follows an 'i', the start moves back to
        // that 'i', so the pair is handled together in the loop below.
        if (diakritikStartIndex > 0 && diakritikStartIndex < s.length()
                && toHtml
                && s.charAt(diakritikStartIndex - 1) == 'i' && TranslationAccents.hasDotlessRule(s.charAt(diakritikStartIndex))) {
            diakritikStartIndex--;
        }
        // No special character was found, so the text is returned without a second pass.
        if (diakritikStartIndex >= s.length())
            diakritikStartIndex = -1;

        if (diakritikStartIndex != -1) {
            // The part before the first special character is copied unchanged; the loop rewrites
            // only the rest.
            StringBuffer sBuffer = new StringBuffer(s.substring(0, diakritikStartIndex));
            for (int i = diakritikStartIndex; i < s.length(); i++) {
                char curChar = s.charAt(i);
                // An 'i' followed by a dotless-rule character becomes a span with a transparent
                // 'i', whose class names the rule; the following character is skipped by the extra
                // i++.
                if (curChar == 'i' && i < s.length() - 1
                        && toHtml
                        && TranslationAccents.hasDotlessRule(s.charAt(i + 1))) {
                    sBuffer.append("<span shdd-spec class='pr ");
                    sBuffer.append(TranslationAccents.dotlessClassName(s.charAt(i + 1)));
                    sBuffer.append("'><font color='transparent'>i</font></span>");
                    i++;
                } else if (!TranslationAccents.hasAccentRule(Character.valueOf(curChar))) {
                    sBuffer.append(curChar);
                } else {
                    // An accent character replaces the last appended character with a span that
                    // wraps the base character in a class from accentClassName(accent, base).
                    // Example: "ae" followed by an accent becomes "a<span shdd-spec class='pr
                    // NAME'>e</span>". In plain-text mode the accent character is simply dropped.
                    if (toHtml) {
                        sBuffer.replace(
                                sBuffer.length() - 1,
                                sBuffer.length(),
                                "<span shdd-spec class='pr "
                                        + TranslationAccents.accentClassName(Character.valueOf(curChar),
                                        Character.valueOf(s.charAt(i - 1)))
                                        + "'>" + s.charAt(i - 1) + "</span>");
                    }
                }

            }
            s = sBuffer.toString();
        }

        return s;
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then flushes. Neither stream is closed here;
     * that is left to the caller.
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[8192];
        while (true) {
            int read = input.read(buffer);
            if (read == -1) {
                break;
            }
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    public static void writeDebugFile(byte[] data, String name) {
        // The millisecond timestamp in the name keeps repeated dumps from overwriting each other;
        // the target directory has to exist already, or the IOException is only logged.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US);
        String fileName = df.format(new Date()) + "-" + name;
        File debugFile = new File("/sdcard/tmp/", fileName);
        FileOutputStream outputStream = null;
        try {
            try {
                outputStream = new FileOutputStream(debugFile);
                outputStream.write(data);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSpecialBranding() {
        // True only when the active BrandConfig is a DudenBranding instance and the static
        // special-build check also passes.
        return BrandConfig.getInstance() instanceof DudenBranding && DudenBranding.isSpecialBuild();
    }

    public static boolean hasPromoFileForProduct(
            Context context, Dictionary2 product, DictionaryType type) {
        // The product and dictionary type decide the .sdc name, and the type decides which asset
        // folder is searched.
        String assetFileName = type.getSdcFileName(product);
        return findAssetFile(context, getPromoPrefix(type), assetFileName) != null;
    }

    public static boolean hasPromoFile(Context context, DictionaryType type) {
        return hasPromoFileForProduct(context, LaunchApplication.getCurrentProduct(), type);
    }

    /**
     * DEMO_* types map to "demo", and DICT and WORDFORM types map to "promo". Any other type gets
     * "", which lists the asset root.
     */
    private static String getPromoPrefix(DictionaryType type) {
        String prefix = "";
        switch (type) {
            case DEMO_SOUND1:
            case DEMO_SOUND2:
            case DEMO_SOUND3:
            case DEMO_SOUND4:
            case DEMO_PICT:
            case DEMO_DICT:
                prefix = "demo";
                break;

            case DICT:
            case WORDFORM1:
            case WORDFORM2:
                prefix = "promo";
                break;
        }
        return prefix;
    }

    public static boolean performClickCompat(View view) {
        // From API 15, callOnClick runs only the attached click listener, without the extra click
        // actions that performClick carries out; older devices fall back to performClick.
        if (Build.VERSION.SDK_INT >= 15) {
            return view.callOnClick();
        }
        return view.performClick();
    }

    public static boolean isExactMatch(Dictionary dictionary, WordItem item) {
        String mainWord = item.getWord();
        // True when the item has a non-empty word and the engine's compareTexts reports that word
        // as equal to itself.
        return !TextUtils.isEmpty(mainWord) && dictionary.compareTexts(mainWord, mainWord) == 0;
    }

    /**
     * Returns true when the word is found in the dictionary as an exact match.
     */
    public static boolean isWordInDictionary(Dictionary dictionary, String userMessage) {
        // The match counts only when the item is valid (not null, position not -1), has a word,
        // and the engine's comparison of the typed text with that word returns 0.
        WordItem item = dictionary.findItemByText(userMessage);
        return isValidItem(item) && !TextUtils.isEmpty(item.getWord())
                && dictionary.compareTexts(userMessage, item.getWord()) == 0;
    }

    public static boolean containsWildcard(String word) {
        // True when the word contains '?' or '*' anywhere.
        return word.contains("?") || word.contains("*");
    }

    public static boolean writeTextToFile(String text, String filePath) {
        boolean success = false;
        File file = new File(filePath);
        // The text is encoded with the platform default charset.
        BufferedInputStream fin = new BufferedInputStream(new ByteArrayInputStream(text.getBytes()));
        BufferedOutputStream fos = null;
        try {
            // Passing false for append means an existing file is overwritten.
            fos = new BufferedOutputStream(new FileOutputStream(file, false));
            byte[] data = new byte[8192];
            int count;
            while ((count = fin.read(data, 0, 8192)) != -1) {
                fos.write(data, 0, count);
            }
            // Reached only when every chunk has been written without an IOException.
            success = true;
        } catch (IOException e) {
            Log.w("shdd", "Utils.textToFile", e);
        } finally {
            try {
                if (fos != null) fos.close();
                fin.close();
            } catch (IOException ignore) {
            }
        }
        return success;
    }

    /**
     * An empty collection returns false.
     */
    public static boolean containsValidItem(Collection<WordItem> items) {
        for (WordItem item : items) {
            if (isValidItem(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidItem(WordItem item) {
        // A position of -1 is what marks an item as not found.
        return item != null && item.getPosition() != -1;
    }

    public static boolean startsWithMarkup(byte[] contentDescription) {
        // Inputs shorter than the first signature (five bytes) are rejected before either
        // signature is compared, so even the four bytes of a bare opening svg tag return false.
        if (contentDescription != null && !(contentDescription.length < svgMagicBytes[0].length)) {
            for (int i = 0; i < svgMagicBytes.length; i++) {
                boolean found = true;
                for (int j = 0; j < svgMagicBytes[i].length; j++) {
                    if (svgMagicBytes[i][j] != contentDescription[j]) {
                        found = false;
                        break;
                    }
                }
                if (found) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the private mHighlightColor field of a new TextView through reflection to get the
     * platform's default selection color. If any exception occurs, it stores a fixed fallback
     * instead, so the lookup is not repeated.
     */
    public static int getHighlightColor(Context context) {
        if (highlightColorCache == 0) {
            try {
                TextView tv = new TextView(context);
                Field highlightColorField = TextView.class.getDeclaredField("mHighlightColor");
                highlightColorField.setAccessible(true);
                highlightColorCache = (Integer) highlightColorField.get(tv);
            } catch (Exception e) {
                e.printStackTrace();
                highlightColorCache = -154;
            }
        }
        return highlightColorCache;
    }

    public static Language getCurrentLocale() {
        String strLocale = LaunchApplication.getInstance().getString(R.string.locale);
        return Language.fromLocale(strLocale);
    }

    /**
     * Packs the low byte of each of the first four characters, first character highest: "ABCD"
     * gives 0x41424344. Characters above 0xff lose their high bits, and fewer than four characters
     * make charAt throw.
     */
    public static int packFourChars(String fourChars) {
        int res = 0;

        for (int i = 0; i < 4; ++i)
            res |= (fourChars.charAt(i) & 0xff) << (32 - (i + 1) * 8);
        return res;
    }

    /**
     * The inverse of packFourChars: 0x41424344 gives "ABCD", taking the highest byte first.
     */
    public static String intToFourChars(int value) {
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < 4; ++i)
            res.append((char) ((value >> (32 - (i + 1) * 8)) & 0xff));
        return res.toString();
    }

    /**
     * Returns where the promo or demo asset starts inside the APK. openFd works only for assets
     * that are stored uncompressed. A missing asset (a null name) or any other failure is rethrown
     * as IllegalStateException.
     */
    public static long getAssetOffset(Context context, Dictionary2 product, DictionaryType type) {
        try {
            String name = findAssetFile(context, getPromoPrefix(type), type.getSdcFileName(product));
            AssetFileDescriptor afd = context.getAssets().openFd(name);
            return afd.getStartOffset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static long getAssetOffsetForDefault(Context context, DictionaryType type) {
        return getAssetOffset(context, LaunchApplication.getCurrentProduct(), type);
    }

    public static long getAssetLength(Context context, Dictionary2 product, DictionaryType type) {
        try {
            String name = findAssetFile(context, getPromoPrefix(type), type.getSdcFileName(product));
            AssetFileDescriptor afd = context.getAssets().openFd(name);
            long length = afd.getLength();
            // AssetFileDescriptor.UNKNOWN_LENGTH is reported as 0 so callers always get a
            // non-negative length.
            return AssetFileDescriptor.UNKNOWN_LENGTH == length ? 0 : length;

        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static long getAssetLengthForDefault(Context context, DictionaryType type) {
        return getAssetLength(context, LaunchApplication.getCurrentProduct(), type);
    }

    /**
     * Tries the normal loadLibrary by library name first. If that fails, it loads fileName by
     * absolute path from the app's native library directory. An error from that second load is not
     * caught and reaches the caller.
     */
    public static void loadNativeLibrary(String libraryName, String fileName) {
        try {
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            String libName = fileName;
            StringBuilder libPath = new StringBuilder();
            Context ctx = LaunchApplication.getInstance();

            String libDir = nativeLibDir;
            if (libDir == null) {
                // Below API 9, ApplicationInfo has no nativeLibraryDir, so the path is built from
                // the package name instead.
                if (android.os.Build.VERSION.SDK_INT < 9)
                    libDir = "/data/data/" + ctx.getPackageName() + "/lib";
                else
                    libDir = ctx.getApplicationInfo().nativeLibraryDir;
                nativeLibDir = libDir;
            }

            libPath.append(libDir);
            libPath.append("/");
            libPath.append(libName);

            String libFullPath = libPath.toString();
            System.load(libFullPath);
        }
    }

    /**
     * Greedy conversion that appends the largest symbol or subtractive pair while the remainder
     * allows it. Example: 1994 gives M (994 left), CM (94), XC (4), IV, which is "MCMXCIV". Values
     * outside 1..3999 return a message string instead of throwing.
     */
    public static String toRomanNumeral(int value) {
        if ((value <= 0) || (value > 3999))
            return "Invalid Roman Number Value";

        String s = "";
        while (value >= 1000) {
            s += "M";
            value -= 1000;
        }
        while (value >= 900) {
            s += "CM";
            value -= 900;
        }
        while (value >= 500) {
            s += "D";
            value -= 500;
        }
        while (value >= 400) {
            s += "CD";
            value -= 400;
        }
        while (value >= 100) {
            s += "C";
            value -= 100;
        }
        while (value >= 90) {
            s += "XC";
            value -= 90;
        }
        while (value >= 50) {
            s += "L";
            value -= 50;
        }
        while (value >= 40) {
            s += "XL";
            value -= 40;
        }
        while (value >= 10) {
            s += "X";
            value -= 10;
        }
        while (value >= 9) {
            s += "IX";
            value -= 9;
        }
        while (value >= 5) {
            s += "V";
            value -= 5;
        }
        while (value >= 4) {
            s += "IV";
            value -= 4;
        }
        while (value > 0) {
            s += "I";
            value--;
        }

        return s;
    }

    public static String getApkPath(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appPath = null;
        try {
            // sourceDir is the path of the installed base APK; the method returns null if the
            // package lookup fails.
            appPath = packageManager.getApplicationInfo(context.getPackageName(), 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appPath;
    }

    /**
     * The label of the store app that installed this one; empty when no store did.
     */
    public static String getStoreName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String installer = packageManager.getInstallerPackageName(context.getPackageName());
        // No installer is recorded, for example when the app was sideloaded, so the method returns
        // the empty string.
        if (installer == null) {
            return "";
        }
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(installer, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The installer is recorded but is no longer installed, so its package name is
            // returned in place of a label.
            return installer;
        }
    }

    /**
     * Serves the folder listing from the cache after the first successful call, and callers get
     * the cached array itself. A failed listing is not cached, so it returns an empty array and is
     * retried on the next call.
     */
    public static String[] listAssets(Context context, String path) {
        String[] ret;
        if (assetListCache.containsKey(path)) {
            ret = (String[]) assetListCache.get(path);
        } else {
            try {
                ret = context.getAssets().list(path);
                assetListCache.put(path, ret);
            } catch (Exception e) {
                e.printStackTrace();
                ret = new String[0];
            }
        }
        return ret;
    }

    public static void openUrl(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no app can handle the URI, startActivity throws ActivityNotFoundException, which is
        // not caught here.
        context.startActivity(browserIntent);
    }

    public static boolean isInstalledFromMarket(Context context) {
        boolean result;
        try {
            PackageManager pack = context.getPackageManager();
            pack.getApplicationInfo("com.android.vending", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            List<ResolveInfo> list = pack.queryIntentActivities(intent, 0);
            result = (list != null && list.size() != 0) && "com.android.vending".equals(list.get(0).activityInfo.packageName);

        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * Builds the device-information block for support mail, one "label: value;" line each for OS
     * release, device model, app version, package, free external and internal space, screen size
     * and engine version. If the package lookup fails, the lines already appended are kept and the
     * rest are skipped.
     */
    public static String buildSupportEmailBody(Context context) {
        StringBuilder supportText = new StringBuilder();
        try {
            supportText.append('\n');
            supportText.append(context.getString(R.string.device_information_mail_title)).append("\n");
            supportText = appendMailLine(context, supportText, R.string.android_version_mail_text, Build.VERSION.RELEASE);
            supportText = appendMailLine(context, supportText, R.string.support_mail_text_device_model,
                    Build.MANUFACTURER + " " + Build.MODEL);
            supportText = appendMailLine(context, supportText, R.string.support_mail_text_dictionary_version,
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            supportText = appendMailLine(context, supportText, R.string.support_mail_text_package_name,
                    context.getPackageName());

            // Free space keeps at most two decimals: 10.456 becomes "10.46 Gb", and 10.0 becomes
            // "10 Gb".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String externalSpaceStatus;
            String environmentState = Environment.getExternalStorageState();

            // External storage is measured only while it is mounted; otherwise a localized "not
            // mounted" text is used.
            if (Environment.MEDIA_MOUNTED.equals(environmentState)) {
                StatFs externalStatistic = new StatFs(Environment.getExternalStorageDirectory().getPath());
                double externalEmptySpaceSize = availableGigabytes(externalStatistic);
                externalSpaceStatus = decimalFormat.format(externalEmptySpaceSize) + " Gb";
            } else {
                externalSpaceStatus = context.getString(
                        R.string.support_mail_text_card_not_mounted);
            }
            supportText = appendMailLine(context, supportText, R.string.support_mail_text_external_space,
                    externalSpaceStatus);

            StatFs internalStatistic = new StatFs(Environment.getDataDirectory().getPath());
            double internalEmptySpaceSize = availableGigabytes(internalStatistic);
            String internalSpaceStatus = decimalFormat.format(internalEmptySpaceSize) + " Gb";

            supportText = appendMailLine(context, supportText, R.string.support_mail_text_internal_space,
                    internalSpaceStatus);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // Written height first, then width, using the pixel metrics of the current resources.
            String dimension = metrics.heightPixels + "x" + metrics.widthPixels;
            supportText = appendMailLine(context, supportText, R.string.support_mail_text_screen_resolution, dimension);

            // The engine version number comes from the native library through Native.
            String searchEngine = String.format("Slovoed\u2122 %d", Native.getEngineVersion());

            supportText = appendMailLine(context, supportText, R.string.support_mail_text_search_engine, searchEngine);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return supportText.toString();
    }

    private static StringBuilder appendMailLine(Context context, StringBuilder text, int stringId, String value) {
        // Returns the same builder it was given, so the reassignments in buildSupportEmailBody
        // keep the same object.
        return text.append(context.getString(stringId)).append(": ").append(value).append(";\n");
    }

    public static void startTranslation(Activity activity, Bundle args) {
        // All bundle entries become intent extras that TranslationActivity reads.
        Intent trIntent = new Intent(activity, TranslationActivity.class).putExtras(args);
        activity.startActivity(trIntent);
    }

    public static void addJsInterface(Activity activity, WebView webView) {
        // Page scripts in the WebView can reach a ShddJSEngine bound to this activity under the
        // global name _shdd_js_engine.
        webView.addJavascriptInterface(new ShddJSEngine(activity), "_shdd_js_engine");
    }

    public static void startTranslationItem(Activity activity, WordItem item) {
        startTranslation(activity, createItemBundle(item));
    }

    public static void startTranslationWithFlag(Activity activity, WordItem item, String title) {
        Bundle args = new Bundle();
        {
            // The "flags" bundle carries a title and the launching activity's class name, and is
            // merged with the item entries by createItemBundleWithExtras.
            Bundle flag = new Bundle();
            flag.putString("flag_title", title);
            flag.putString("flag_from", activity.getClass().getName());
            args.putBundle("flags", flag);
        }

        startTranslation(activity, createItemBundleWithExtras(item, args));
    }

    public static void openMarketPage(Activity activity, String productId) {
        switch (ExternalApps.current) {
            case SAMSUNG:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + productId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case GOOGLE:
                if (isInstalledFromMarket(activity)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + productId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
        }
        openUrl(activity, "http://market.android.com/details?id=" + productId);
    }

    public static void startWordActivity(Activity activity, String word, int sourceId) {
        // The TranslationActivity intent carries the word bundle built by createWordBundle.
        Intent intent = new Intent(activity, TranslationActivity.class).putExtras(
                createWordBundle(word, sourceId));
        activity.startActivity(intent);
    }

    private static void showToastView(Context context, View view, int length) {
        // A Toast built with a custom view; the text and icon come from the inflated layout.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(length);
        toast.show();
    }

    public static void showMessageToast(Context context, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the toast owns the view; only the message text is
        // filled, and the duration is always short.
        View barView = inflater.inflate(R.layout.toast, null);
        TextView mes = (TextView) barView.findViewById(R.id.message);
        mes.setText(message);
        int toastLength = Toast.LENGTH_SHORT;
        showToastView(context, barView, toastLength);
    }

    public static void showImageToast(Context context, String message, int toastLength) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View barView = inflater.inflate(R.layout.toast, null);

        TextView mes = (TextView) barView.findViewById(R.id.message);
        mes.setText(message);

        ImageView iconImage = (ImageView) barView.findViewById(R.id.BilderToast);
        // Same toast layout as showMessageToast, with the app icon added to the image view.
        iconImage.setImageResource(R.drawable.icon);

        showToastView(context, barView, toastLength);
    }

    public static void showDefaultToast(Context context, String message) {
        showImageToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void sendEmail(Context context, String receiver, String subject, String body) {
        // Subject and body are URI-encoded, but the receiver is inserted as given. ACTION_SENDTO
        // with a mailto URI targets mail apps.
        String toMail = "mailto:" + receiver + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(toMail));
        context.startActivity(emailIntent);
    }

    // sets visibility of the view carrying the given tag, searching child views recursively
    public static void setVisibilityByTag(View view, String tag, int visibility) {
        // A matching view is not searched further, so matching tags inside it keep their
        // visibility; a view with a null tag never matches.
        if (tag.equals(view.getTag())) {
            view.setVisibility(visibility);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setVisibilityByTag(group.getChildAt(i), tag, visibility);
            }
        }
    }

    public static void startBuyFlow(ActionBarActivity activity, Dictionary2 product) {
        // The commerce event is tracked before any branch, so each call records a go-to-buy event
        // with the calling screen's class name.
        LaunchApplication.getInstance().getAnalytics()
                .trackCommerceEvent(new ProductData(product), ProductEvent.GO_TO_BUY, "FROM: " + activity.getClass().getSimpleName());
        if (BrandConfig.getInstance().isStoreScreenEnabled()) {
            AnalyticsEvent.send(AnalyticsEvent.INITIATE_BUY_PRODUCT, product);
            Navigator.navigate(activity, AnalyticsEvent.FIND_DICTIONARY_STATE);
        } else if (!BrandConfig.getInstance().canOpen(product, activity)) {
            // When the branding cannot open the product, the dialog shows the product's parent
            // item if it has one, otherwise the product itself.
            DialogHelper.show(activity, product.hasParent() ? product.getParent().getItem() : product);
        }
    }

    /**
     * Puts into the row what a click on it reads: the item's list, position and index in that
     * list and, when the item has a pronunciation, the sound source of the current language (as
     * EngineController.selectWord plays it).
     */
    public static void bindTag(WordItem item, ClickEvent holder) {
        holder.listId = item.getRealListId();
        holder.position = item.getPosition();
        holder.wordIndex = item.getSourceId();
        Dictionary dictionary = LaunchApplication.getInstance().getEngineController().getCurrentDictionary();
        holder.sound = item.hasPronunciation() && dictionary != null
                ? dictionary.getListenerForCurrentLanguage() : null;
        // Done last so the badge reflects the same item whose click data was just stored in the
        // holder.
        updateBadgeVisibility(item, holder);
    }

    public static void updateBadgeVisibility(WordItem item, ClickEvent holder) {
        if (holder.badgeView != null) {
            // The badge shows only when the branding uses stars, the item has a list number other
            // than -1, and it has no anchor; a holder without a badge view is skipped.
            holder.badgeView.setVisibility(BrandConfig.getInstance().isStarred()
                    && item.getListNumber() != -1 && item.getAnchor() == null ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isLgP920Device() {
        // Exact match on Build.MODEL; convertToHtmlSpaces uses it to decide the extra space
        // replacement.
        return "LG-P920".equals(Build.MODEL);
    }

    /**
     * The app's string resources, looked up by resource name.
     */
    public static Strings getStrings(Context context) {
        // Takes the application context, so the returned Strings never keeps a reference to an
        // activity.
        return new Strings(context.getApplicationContext());
    }

    public static final class Strings {
        private final Context context;

        Strings(Context context) {
            this.context = context;
        }

        /** Null when the app has no string of that name. */
        public String getString(String name) {
            // getIdentifier returns 0 when no string resource has that name in the app package.
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            return id == 0 ? null : context.getString(id);
        }
    }

    /**
     * Caches the manifest meta-data after the first lookup. metaData is null when the manifest
     * declares none, and because a null result is not cached, the lookup runs again on the next
     * call. A failed package lookup becomes IllegalAccessError.
     */
    public static Bundle getAppMetaData(Context context) {
        if (appMetaData != null) {
            return appMetaData;
        }

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = applicationInfo.metaData;
            appMetaData = meta;
            return meta;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    /**
     * @return true when single purchase, false - when multiple purchase
     */
    public static boolean hasSinglePurchase() {
        // There can be only initialization race condition => double assignments
        // it is ok because object is immutable at all
        if (null == singlePurchaseFlag){
            singlePurchaseFlag = DictionaryCatalog.getInstance().hasSingleProduct();
        }
        return singlePurchaseFlag;
    }

    /**
     * Generate a value suitable for use in {@link android.view.View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // From API 17 the platform's own generator is used; older devices use the counter below.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            return generateViewIdAPI17();
        } else {
            return generateViewIdLegacy();
        }
    }

    @TargetApi(17)
    private static int generateViewIdAPI17() {
        return View.generateViewId();
    }

    /**
     * Reads the counter, computes the next value with wraparound, and stores it only if no other
     * thread changed the counter in between, retrying otherwise. It returns the value it read:
     * with the counter at 16,777,215, the call returns that and resets the counter to 1.
     */
    private static int generateViewIdLegacy() {
        for (;;) {
            final int result = viewIdCounter.get();
            // Aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > MAX_VIEW_ID) newValue = INITIAL_VIEW_ID_VALUE; // Roll over to 1, not 0.
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static String getRestoreText(Context context) {
        // Singular or plural restore wording, following whether the catalog has a single product.
        int resId = hasSinglePurchase() ? R.string.drawer_restore_one_purchase : R.string.drawer_restore_purchases;
        return context.getString(resId);
    }

    public static boolean isPremiumEnabled() {
        // Premium requires all three: a current product, a license, and a dictionary that is
        // ready.
        return LaunchApplication.getCurrentProduct() != null && LaunchApplication.hasLicense() && DictionaryUtils.isDictionaryReady();
    }

    public static boolean hasPprsmFile(Context context) {
        // Searches the asset root; the returned path is used only for the null check.
        return AppUtils.findAssetFile(context, "", "pprsm.dt") != null;
    }

    /**
     * @return value set in android:versionName
     */
    private static String getAppVersionName(Context context) {
        try {
            // Returns the versionName from this app's own PackageInfo; buildVersionString places
            // it after the dictionary name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // this is programmers error - package should be always there
            throw new RuntimeException("Can't receive own app version name", e);
        }
    }
}
