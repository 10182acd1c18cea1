package com.torvibex.dictionary;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.SearchKind;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ListController;
import com.evrivo.core.adapter.WordAdapter;
import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.EditTextUtils;

/**
 * Chooses one of three actions for a tap on a result row, then always refreshes the banner.
 */
final class SearchResultClickListener implements ItemClickListener {
    final WordsFragmentDictionary dictionary;

    SearchResultClickListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onItemClick(ListController controller, int position) {
        WordAdapter wordAdapter;
        // The list's adapter is kept only when it is a WordAdapter; otherwise the spelling branch
        // below cannot apply.
        if(this.dictionary.wordList.getAdapter() instanceof WordAdapter) {
            wordAdapter = (WordAdapter)this.dictionary.wordList.getAdapter();
        } else {
            wordAdapter = null;
        }

        WordItem item = (WordItem)controller.getAdapter().getItem(position);
        // In full-text mode with history support and a wildcard in the trimmed query, the tapped
        // word replaces the search text instead of being opened.
        if(this.dictionary.searchMode == SearchMode.FULLTEXT && BrandConfig.getInstance().supportsHistory() && AppUtils.containsWildcard(this.dictionary.searchInput.getText().toString().trim()) && item != null) {
            EditTextUtils.setTextAndMoveCursor(this.dictionary.searchInput, item.getWord());
        } else if(item != null && this.dictionary.searchMode == SearchMode.HEADWORD && wordAdapter != null && SearchKind.SpellingSearch.equals(wordAdapter.getSortOrder())) {
            EditTextUtils.setTextAndMoveCursor(this.dictionary.searchInput, item.getWord());
            DictionaryUtils.hideKeyboard(this.dictionary.searchInput);
        } else {
            // didMeanShown is read before displayItem runs, so changes made during displayItem do
            // not affect whether the list scrolls.
            boolean scroll = !this.dictionary.didMeanShown;
            this.dictionary.displayItem(item, true);
            if(scroll) {
                this.dictionary.loadItem(position, false, true, false);
            }
        }

        this.dictionary.updateBanner();
    }
}
