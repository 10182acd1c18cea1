/*
 * Handles taps on thesaurus rows by choosing one of three actions: copy the word into the search
 * field, open the item's article, or restore a flipped item from history.
 */
package com.torvibex.dictionary;

import com.evrivo.core.SearchKind;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ListController;
import com.evrivo.core.adapter.WordAdapter;
import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.EditTextUtils;

final class ThesaurusItemClickListener implements ItemClickListener {
    final WordsFragmentThesaurus fragment;

    ThesaurusItemClickListener(WordsFragmentThesaurus fragment) {
        this.fragment = fragment;
    }

    public final void onItemClick(ListController listController, int index) {
        WordAdapter wordAdapter = fragment.wordList.getAdapter() instanceof WordAdapter ?
                (WordAdapter) fragment.wordList.getAdapter() : null;

        WordItem wordItem = (WordItem) listController.getAdapter().getItem(index);

        // Copying to the input happens only for a non-null item in HEADWORD mode while the list
        // adapter is a WordAdapter sorted by SpellingSearch; any other combination goes to the
        // article branches.
        if (wordItem == null || fragment.searchMode != SearchMode.HEADWORD || wordAdapter == null || !SearchKind.SpellingSearch.equals(wordAdapter.getSortOrder())) {
            // Null or unflipped items are displayed and loaded; flipped ones are prepared,
            // unmarked when history has a path, then shown from history.
            if (wordItem == null || !wordItem.isFlipped()) {
                fragment.displayItem(wordItem, true);
                fragment.loadItem(index, false, true, false);
            } else {
                fragment.prepareItemForSearch(wordItem);
                if (fragment.history.hasPath()) {
                    wordItem.setMarked(false);
                }
                fragment.showWordFromHistory(wordItem);
            }
        } else {
            EditTextUtils.setTextAndMoveCursor(fragment.searchInput, wordItem.getWord());
            DictionaryUtils.hideKeyboard(fragment.searchInput);
        }
    }
}
