/*
 * Takes a snapshot of a Dictionary's selected list index and current path when created, and can
 * later return the dictionary to that selection.
 */
package com.evrivo.core;

import java.util.Arrays;
import java.util.LinkedList;

public final class DictionaryState {
    private final Dictionary dictionary;
    private final int listId;
    private final LinkedList path;
    private DictionaryState(Dictionary dictionary) {
        this.dictionary = dictionary;
        this.listId = this.dictionary.getCurrentListIndex();
        this.path = this.dictionary.getCurrentPath();
    }

    public static DictionaryState create(Dictionary d) {
        return new DictionaryState(d);
    }

    /**
     * Selects the saved list, clears the path, then re-selects the saved path entries, so the path
     * is rebuilt from empty rather than appended to the current path.
     */
    public final void restore() {
        this.dictionary.selectList(listId);
        this.dictionary.resetCurrentPath();
        this.dictionary.selectLists(path);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        sb.append(" listId:").append(listId);
        sb.append(" path:").append(Arrays.toString(path.toArray()));
        return sb.toString();
    }
}
