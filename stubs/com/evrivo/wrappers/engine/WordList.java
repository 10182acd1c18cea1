// Stand-in for the native dictionary engine: descriptor of one word list of an opened base.
package com.evrivo.wrappers.engine;

import com.evrivo.wrappers.engine.JNIEngine.eWordListType;

public class WordList {
    private final int index;
    private final SdcBase.ListData data;
    private final eWordListType type;

    WordList(int index, SdcBase.ListData data, eWordListType type) {
        this.index = index;
        this.data = data;
        this.type = type;
    }

    public eWordListType getType() {
        return type;
    }

    /** Source language, a 4-char code packed and byte-reversed. */
    public int getSourceLanguage() {
        return SdcBase.code(data.from);
    }

    public int getTargetLanguage() {
        return SdcBase.code(data.to);
    }

    /** Index of the dictionary of the base the list belongs to. */
    public int getDictionaryId() {
        return data.dictionary;
    }

    /**
     * Name of a language, given by its code as getSourceLanguage returns it, in the device
     * language. The base keeps no language names of its own, so every form gives the same name.
     */
    public String getLanguageName(int languageCode, int form) {
        com.evrivo.core.Language language = com.evrivo.core.Language.fromId(Integer.reverseBytes(languageCode));
        return language == null ? null : language.getName();
    }

    public String getListName() {
        return data.name;
    }

    public eSearchMode getSearchType() {
        return eSearchMode.valueOf(data.searchType);
    }

    public int getIndex() {
        return index;
    }
}
