// Stand-in for the native dictionary engine: header of an opened base (languages and name).
package com.evrivo.errors;

public class DictionaryInfo {
    private final int languageFrom;
    private final int languageTo;
    private final String name;

    public DictionaryInfo(int languageFrom, int languageTo, String name) {
        this.languageFrom = languageFrom;
        this.languageTo = languageTo;
        this.name = name;
    }

    /** Source language, a 4-char code packed and byte-reversed. */
    public int getLanguageFrom() {
        return languageFrom;
    }

    public int getLanguageTo() {
        return languageTo;
    }

    /** The language of a one-language base (morphology, sounds): its source language. */
    public int getLanguage() {
        return languageFrom;
    }

    /** The base stores one name for all localizations. */
    public String getName(int locale) {
        return name;
    }
}
