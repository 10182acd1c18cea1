/*
 * Starts a search when run: builds a SearchCallback for the current dictionary and list index,
 * stores it as the fragment's pendingLoad and registers it as an observer. cancel() only stops the
 * first result from being loaded automatically.
 */
package com.torvibex.dictionary;

import com.evrivo.core.Dictionary;
import com.evrivo.search.SearchMode;

public final class SearchRunnable implements Runnable {
    final WordsFragmentDictionary fragment;
    boolean active;
    final Runnable fallback;

    private final SearchMode searchMode;
    private final String query;

    public SearchRunnable(WordsFragmentDictionary fragment, SearchMode searchMode, String query) {
        this.fragment = fragment;
        this.active = true;
        this.searchMode = searchMode;
        this.query = query;
        // fallback is null in this constructor, so an empty result leads straight to the
        // no-results view.
        this.fallback = null;
    }

    public final void cancel() {
        this.active = false;
    }

    public final void run() {
        Dictionary dictionary = fragment.wordsActivity.dictionaryHolder.currentDictionary();
        fragment.pendingLoad = new SearchCallback(this, searchMode, fragment.getDictionary().getCurrentListIndex(), query, dictionary);
        dictionary.addObserver(fragment.pendingLoad);
    }
}
