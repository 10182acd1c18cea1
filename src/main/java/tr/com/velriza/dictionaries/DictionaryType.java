/*
 * Maps each kind of downloadable dictionary part to the key of its JSON component inside a
 * Dictionary2, and reads that component's fields (prc_id, version, url, size, lang, to_lang) for
 * it. Several methods turn the ordinal into a case number through a lookup table and group the
 * constants by those numbers. A constant without a matching case makes getFileName and getLanguage
 * throw IllegalArgumentException. The static finders scan fixed lists of constants in order and
 * return the first match or null.
 */
package tr.com.velriza.dictionaries;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Language;

public enum DictionaryType {
    DICT("dict"),
    DEMO_DICT("demo_dict"),
    PICT("pict"),
    DEMO_PICT("demo_pict"),
    SOUND1("sound_1"),
    DEMO_SOUND1("demo_sound_1"),
    SOUND2("sound_2"),
    DEMO_SOUND2("demo_sound_2"),
    SOUND3("sound_3"),
    DEMO_SOUND3("demo_sound_3"),
    SOUND4("sound_4"),
    DEMO_SOUND4("demo_sound_4"),
    WORDFORM1("wordform_1"),
    WORDFORM2("wordform_2"),
    GAME1("game_1"),
    GAME2("game_2");

    /**
     * Component key passed to Dictionary2.getComponent and hasComponent; every accessor below
     * reads the component stored under it.
     */
    public final String key;

    DictionaryType(String key) {
        this.key = key;
    }

    /**
     * GAME1 is tried before GAME2, so if both match the product code GAME1 wins; null means
     * neither game component exists or matches.
     */
    public static DictionaryType findGame(final Dictionary2 dictionary, final String productCode) {
        if (isGameMatch(dictionary, GAME1, productCode)) {
            return GAME1;
        }
        if (isGameMatch(dictionary, GAME2, productCode)) {
            return GAME2;
        }
        return null;
    }

    private static boolean isGameMatch(final Dictionary2 dictionary, final DictionaryType type, final String productCode) {
        // hasProduct is checked first so getLanguage and the language lookup run only for a
        // component that exists; TextUtils.equals also treats two nulls as equal.
        return type.hasProduct(dictionary) && TextUtils.equals(productCode, Language.fromCode(type.getLanguage(dictionary)).productId);
    }

    /**
     * Only demo variants are scanned, in the listed order, comparing the argument with each type's
     * prc_id; a type whose component lacks prc_id yields null there and so never matches, and null
     * is returned when none match.
     */
    public static DictionaryType findDemoType(final Dictionary2 d, final String fromLanguage) {
        for (DictionaryType type : new DictionaryType[] {
                DEMO_DICT, DEMO_PICT, DEMO_SOUND1, DEMO_SOUND2, DEMO_SOUND3, DEMO_SOUND4 }) {
            if (fromLanguage.equals(type.getProductCode(d))) {
                return type;
            }
        }
        return null;
    }

    /**
     * Same scan as findDemoType, but over the non-demo types.
     */
    public static DictionaryType findType(final Dictionary2 d, final String fromLanguage) {
        for (DictionaryType type : new DictionaryType[] {
                DICT, PICT, SOUND1, SOUND2, SOUND3, SOUND4 }) {
            if (fromLanguage.equals(type.getProductCode(d))) {
                return type;
            }
        }
        return null;
    }

    /**
     * Expected size minus the bytes already on disk, e.g. size 5000 with 2000 bytes written gives
     * 3000; File.length gives 0 for a file that does not exist, so a missing file reports the
     * whole size.
     */
    public long getMissingBytes(final Dictionary2 forDictionary, final StoragePath storagePath) {
        return getSize(forDictionary) - new File(storagePath.path, getFileName(forDictionary)).length();
    }

    final String getTagPrefix() {
        // Types whose case number is not listed get no prefix and return null.
        switch (SwitchMaps.dictionaryTypeCases[ordinal()]) {
            case 1: case 2: case 3: case 4: case 5: case 16:
                return "demo";
            case 8: case 10: case 11:
                return "promo";
            default:
                return null;
        }
    }

    public final String getFileName(Dictionary2 d) {
        switch (SwitchMaps.dictionaryTypeCases[ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 16:
                // Builds prc_id, an underscore, version, then the suffix: prc_id "abc" with
                // version "2" gives "abc_2_demo.sdc" here and "abc_2.sdc" in the branch below.
                JSONObject component = d.getComponent(key);
                return component.optString("prc_id") + "_" + component.optString("version") + "_demo.sdc";
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                component = d.getComponent(key);
                return component.optString("prc_id") + "_" + component.optString("version") + ".sdc";
            default:
                // Any case number outside 1 to 16 has no file name.
                throw new IllegalArgumentException();
        }
    }

    public final boolean isOneOf(final DictionaryType ... types) {
        for (DictionaryType type : types) {
            if (this == type) {
                return true;
            }
        }
        return false;
    }

    /** This is product code + sdc file extension. */
    public final String getSdcFileName(final Dictionary2 dictionary) {
        return getProductCode(dictionary) + ".sdc";
    }

    public final String getProductCode(final Dictionary2 dictionary) {
        // Passing null as the fallback makes a missing prc_id come back as null, so the finders'
        // equals check fails for such types.
        return dictionary.getComponent(key).optString("prc_id", null);
    }

    final String getUrl(final Dictionary2 dictionary) {
        return dictionary.getComponent(key).optString("url");
    }

    public final long getSize(final Dictionary2 dictionary) {
        // optLong yields 0 when the component has no size entry.
        return dictionary.getComponent(key).optLong("size");
    }

    public final boolean hasProduct(final Dictionary2 dictionary) {
        return dictionary.hasComponent(key);
    }

    public final String getVersion(final Dictionary2 dictionary) {
        return dictionary.getComponent(key).optString("version");
    }

    public final String getLanguage(final Dictionary2 dictionary) {
        switch (SwitchMaps.dictionaryTypeCases[ordinal()]) {
            // For these cases the language is the component's lang combined with its product code
            // by BrandConfig.languageSuffix; the next group reads to_lang directly, and every
            // other case throws.
            case 2: case 3: case 4: case 5:
            case 12: case 13: case 14: case 15:
                return BrandConfig.getInstance().languageSuffix(dictionary.getComponent(key).optString("lang"),
                        getProductCode(dictionary));
            case 6: case 7: case 10: case 11:
                return dictionary.getComponent(key).optString("to_lang");
            default: throw new IllegalArgumentException();
        }
    }
}
