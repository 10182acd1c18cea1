/*
 * Each constant derives all its fields in the constructor from two strings: the packed id comes
 * from the four-letter code, and the resource names come from the lower-cased ISO code. The static
 * lookups scan values() in declaration order and return the first match or null, so codes must
 * stay unique. fromLocale is built on fromCode.
 */
package com.evrivo.core;

import java.util.Locale;

/**
 * The languages a dictionary base can hold. Each has its ISO code (as the catalog writes it), the
 * four-letter code the engine uses, and that code packed into an int (first letter in the highest
 * byte) as the engine's word lists report it after AppUtils.reverseBytes.
 */
public enum Language {
    English("en", "engl"),
    English_British("en_GB", "engb"),
    English_American("en_US", "enus"),
    German("de", "germ"),
    French("fr", "fren"),
    Spanish("es", "span"),
    Italian("it", "ital"),
    Dutch("nl", "dutc"),
    Russian("ru", "russ"),
    Chinese("zh", "chin"),
    Japanese("ja", "japa"),
    Korean("ko", "kore"),
    Arabic("ar", "arab"),
    Hindi("hi", "hind"),
    Persian("fa", "pers"),
    Persian2("prs", "dari"),
    Thai("th", "thai"),
    Vietnamese("vi", "viet"),
    Hebrew("he", "hebr"),
    Urdu("ur", "urdu");

    /** ISO code, e.g. "en"; the catalog's lang_from / lang_to. */
    public final String code;
    /** Four-letter engine code, e.g. "engl". */
    public final String engineCode;
    /** The engine code packed into an int, first letter in the highest byte. */
    public final int id;
    /** The product code a game base of this language is sold under: its ISO code. */
    public final String productId;
    /** Name of the string resource with the language's name, e.g. "lang_en". */
    public final String nameKey;
    /** Name of the drawable with the language's flag, e.g. "flag_en". */
    public final String flagName;

    private Language(String code, String engineCode) {
        this.code = code;
        this.engineCode = engineCode;
        // packCode reads exactly four characters, so a shorter engine code throws
        // StringIndexOutOfBoundsException while the enum initialises.
        this.id = packCode(engineCode);
        this.productId = code;
        // Locale.ENGLISH keeps lower-casing independent of the device locale; en_GB gives
        // lang_en_gb.
        this.nameKey = "lang_" + code.toLowerCase(Locale.ENGLISH);
        this.flagName = "flag_" + code.toLowerCase(Locale.ENGLISH);
    }

    private static int packCode(String engineCode) {
        int packed = 0;
        for (int i = 0; i < 4; i++) {
            // Shifts in one byte per letter: engl is 0x65, 0x6E, 0x67, 0x6C, so id is 0x656E676C.
            // Only the low 8 bits of each char count.
            packed = (packed << 8) | (engineCode.charAt(i) & 0xff);
        }
        return packed;
    }

    /**
     * The language of an ISO code ("en", "en_GB", "en-GB"; case does not matter), or null.
     */
    public static Language fromCode(String code) {
        if (code == null) {
            return null;
        }
        // Hyphens become underscores, so en-GB matches en_GB, and equalsIgnoreCase then ignores
        // case.
        String normalized = code.replace('-', '_');
        for (Language language : values()) {
            if (language.code.equalsIgnoreCase(normalized)) {
                return language;
            }
        }
        return null;
    }

    /**
     * The language of a packed engine code, or null.
     */
    public static Language fromId(int id) {
        for (Language language : values()) {
            if (language.id == id) {
                return language;
            }
        }
        return null;
    }

    /**
     * The language of a four-letter engine code, or null.
     */
    public static Language byLongCode(String engineCode) {
        for (Language language : values()) {
            // Case-insensitive, so ENGL finds English; null matches nothing.
            if (language.engineCode.equalsIgnoreCase(engineCode)) {
                return language;
            }
        }
        return null;
    }

    /**
     * The language of a locale string such as "de" or "de_AT": the full locale when it is a
     * language of its own (en_GB), else its language part.
     */
    public static Language fromLocale(String locale) {
        Language language = fromCode(locale);
        // Falls back to the first two letters. de_AT finds no constant and becomes de, German,
        // while prs matches on its full code first.
        if (language == null && locale != null && locale.length() > 2) {
            language = fromCode(locale.substring(0, 2));
        }
        return language;
    }

    /**
     * The language's name in the device language.
     */
    public String getName() {
        String[] parts = code.split("_");
        // Splits on the underscore: en_GB gives Locale(en, GB) and en gives Locale(en).
        // getDisplayName then names it in the default locale.
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        return locale.getDisplayName();
    }
}
