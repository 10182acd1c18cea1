/*
 * Holds the modes to list, the currently selected one (null hides the check marks) and the
 * listener told about the user's choice.
 */
package com.torvibex.dictionary;

import com.evrivo.search.SearchMode;

final class TramData {
    public WordSelectListener listener;
    public SearchMode[] items;
    public SearchMode selected;

    public TramData(SearchMode selected, SearchMode[] items, WordSelectListener listener) {
        this.selected = selected;
        this.items = items;
        this.listener = listener;
    }
}
