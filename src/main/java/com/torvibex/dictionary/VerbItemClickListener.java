/*
 * On a verb row tap, a flipped item clears the list selection instead of loading, while an
 * unflipped one loads that index; in both cases the item is displayed afterwards.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ListController;

final class VerbItemClickListener implements ItemClickListener {
    final WordsFragmentVerbtabellen fragment;

    VerbItemClickListener(WordsFragmentVerbtabellen fragment) {
        this.fragment = fragment;
    }

    public final void onItemClick(ListController listController, int index) {
        WordItem wordItem = (WordItem) listController.getAdapter().getItem(index);
        if (wordItem.isFlipped()) {
            fragment.wordList.clearSelection();
        } else {
            fragment.loadItem(index, false, true, false);
        }
        fragment.displayItem(wordItem, true);
    }
}
