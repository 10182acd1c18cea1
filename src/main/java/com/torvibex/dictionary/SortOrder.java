/*
 * Lists the four favourites sort orders, alphabetical or by date, each ascending or descending,
 * each with the string resource of its menu label.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.R;

/**
 * Sort orders of the favourites list; the favourites screen saves the chosen one by ordinal.
 */
public enum SortOrder {
    /**
     * Saved by ordinal, so reordering or inserting constants changes what already stored values
     * mean.
     */
    ALPHABET_SORT_ASC(R.string.sort_alphabet_asc),
    ALPHABET_SORT_DESC(R.string.sort_alphabet_desc),
    DATE_SORT_ASC(R.string.sort_date_asc),
    DATE_SORT_DESC(R.string.sort_date_desc);

    private final int label;

    SortOrder(int label) {
        this.label = label;
    }

    /**
     * String resource naming the order in the sort menu.
     */
    public final int getLabel() {
        return label;
    }
}
