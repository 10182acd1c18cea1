/*
 * Works like the search mode button but for the filter view. With voice set, it selects the first
 * available method directly; otherwise it opens a popup over a copy of all available methods,
 * anchored to the clicked view's parent.
 */
package com.torvibex.dictionary;

import android.view.View;

import java.util.Collection;
import java.util.LinkedList;

import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.Dictionary2;

final class SearchModeFilterClickListener implements View.OnClickListener {
    final WordsFragmentDictionary dictionary;

    final boolean voice;
    final Collection collection;
    final Dictionary2 methodHandler;

    SearchModeFilterClickListener(WordsFragmentDictionary dictionary, boolean voice, Collection collection, Dictionary2 methodHandler) {
        this.dictionary = dictionary;
        this.voice = voice;
        this.collection = collection;
        this.methodHandler = methodHandler;
    }

    @Override
    public final void onClick(View view) {
        DictionaryUtils.hideKeyboard(this.dictionary.searchInput);
        if(this.voice) {
            // Takes element 0 of availableMethods as the mode, so the list must be non-empty and
            // hold SearchMode values; an empty list throws IndexOutOfBoundsException.
            WordsFragmentDictionary.onSearchModeSelected(this.dictionary, (SearchMode)this.dictionary.availableMethods.get(0), null, this.collection);
        } else {
            this.dictionary.resultsAdapter = WordsFragmentDictionary.newPopup(this.dictionary, (View)view.getParent(), new LinkedList(this.dictionary.availableMethods), this.methodHandler, this.collection);
        }

    }
}
