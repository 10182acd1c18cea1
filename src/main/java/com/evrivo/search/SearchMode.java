/*
 * Lists every search and input mode with its label and the drawable and string resources used to
 * show it. fromLabel maps a stored label back to a mode, returning a caller-given default for any
 * unknown label.
 */
package com.evrivo.search;

import tr.com.velriza.dictionaries.R;

public enum SearchMode {
    HEADWORD("headword", R.drawable.icn_search_headword,
            R.drawable.icn_search_headword_sel, R.string.search_type_def,
            R.string.search_help_def),
    FULLTEXT("fulltext", R.drawable.icn_search_fts, R.drawable.icn_search_fts_sel,
            R.string.search_type_fts, R.string.search_help_fts),
    WILDCARD("wildcard", R.drawable.icn_search_wildcard,
            R.drawable.icn_search_wildcard_sel, R.string.search_type_wildcard,
            R.string.search_help_wildcard),
    SIMILAR("similar", R.drawable.icn_search_similar,
            R.drawable.icn_search_similar_sel, R.string.search_type_similar,
            R.string.search_help_similar),
    ANAGRAM("anagram", R.drawable.icn_search_anagram,
            R.drawable.icn_search_anagram_sel, R.string.search_type_anagram,
            R.string.search_help_anagram),
    /**
     * Has its own icon but reuses the headword selected icon, title and help strings.
     */
    CONTENTS("contents", R.drawable.contents, R.drawable.icn_search_headword_sel,
            R.string.search_type_def, R.string.search_help_def),
    /**
     * These modes carry no resources; -1 marks each missing resource.
     */
    PICTURE_DICTIONARY_FROM("picture_dictionary_from", -1, -1, -1, -1),
    PICTURE_DICTIONARY_TO("picture_dictionary_to", -1, -1, -1, -1),
    BY_DICTIONARY_FOR_SEARCH_LIST("by_dictionary_for_search_list", -1, -1, -1, -1),
    OXFORD_GRAMMAR("oxford_grammar", -1, -1, -1, -1),
    /**
     * The input modes have no selected-state icon, so selectedIconRes is -1.
     */
    VOICE("voice", R.drawable.icn_input_voice, -1, R.string.input_type_voice,
            R.string.input_help_voice),
    PENREADER("penreader", R.drawable.icn_input_pen, -1, R.string.input_type_penreader,
            R.string.input_help_penreader),
    BUFFER("buffer", R.drawable.icn_input_buf, -1, R.string.input_type_buffer,
            R.string.input_help_buffer),
    GOGGLES("goggles", R.drawable.icn_input_goggles, -1, R.string.input_type_goggles,
            R.string.input_help_goggles);

    public final String label;
    public final int iconRes;
    public final int selectedIconRes;
    public final int titleRes;
    public final int helpRes;

    private SearchMode(String label, int iconRes, int selectedIconRes, int titleRes,
            int helpRes) {
        this.label = label;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.titleRes = titleRes;
        this.helpRes = helpRes;
    }

    /**
     * Scans values() in declaration order and returns the first mode whose label equals the
     * argument; a null or unknown label returns defValue, for example fromLabel("fts", HEADWORD)
     * gives HEADWORD because the label is "fulltext".
     */
    public static SearchMode fromLabel(String label, SearchMode defValue) {
        for (SearchMode mode : values()) {
            if (mode.label.equals(label)) {
                return mode;
            }
        }
        return defValue;
    }
}
