/*
 * Observer of one dictionary search. onComplete clears the fragment's pendingLoad and then shows
 * results, runs the fallback or shows the no-results view; onResult logs the error code and shows
 * no results.
 */
package com.torvibex.dictionary;

import com.evrivo.core.Dictionary;
import com.evrivo.core.SearchRequest;
import com.evrivo.search.SearchMode;

final class SearchCallback extends SearchRequest {
    final SearchRunnable outer;
    final Dictionary dictionary;

    SearchCallback(SearchRunnable outer, SearchMode searchMode, int listId, String query, Dictionary dictionary) {
        super(searchMode, listId, query);
        this.outer = outer;
        this.dictionary = dictionary;
    }

    public final void onComplete() {
        outer.fragment.pendingLoad = null;
        // A positive word count means results: the adapter is swapped in and shown, and the first
        // item is loaded only if the runnable was not cancelled in the meantime.
        if (dictionary.getWordCount() > 0) {
            outer.fragment.setResultAdapter(dictionary);
            outer.fragment.showResultsView();
            if (outer.active) {
                outer.fragment.loadItem(0, true, true, true);
            }
        } else if (outer.fallback != null) {
            outer.fallback.run();
        } else {
            // Custom lists are cleared on both the empty-result path and the failure path before
            // the no-results view appears.
            dictionary.clearCustomLists();
            WordsFragmentDictionary.showNoResults(outer.fragment, query);
        }
    }

    public final void onResult(int errorCode) {
        new Exception("'" + type.label + "' search failure, code: " + errorCode).printStackTrace();
        outer.fragment.pendingLoad = null;
        dictionary.clearCustomLists();
        WordsFragmentDictionary.showNoResults(outer.fragment, query);
    }
}
