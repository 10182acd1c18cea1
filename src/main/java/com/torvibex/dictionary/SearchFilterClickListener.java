/*
 * On click, hides the keyboard and opens a popup anchored to the fragment's search type view,
 * built from the list, method handler and collection given at construction.
 */
package com.torvibex.dictionary;

import android.view.View;

import java.util.Collection;
import java.util.LinkedList;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.Dictionary2;

final class SearchFilterClickListener implements View.OnClickListener {
    final WordsFragmentDictionary dictionary;

    final LinkedList list;
    final Collection collection;
    final Dictionary2 methodHandler;
    SearchFilterClickListener(WordsFragmentDictionary dictionary, LinkedList list, Dictionary2 methodHandler, Collection collection) {
        this.dictionary = dictionary;
        this.list = list;
        this.methodHandler = methodHandler;
        this.collection = collection;
    }

    @Override
    public final void onClick(View view) {
        DictionaryUtils.hideKeyboard(this.dictionary.searchInput);
        // The popup call's return value replaces the fragment's resultsAdapter, so the fragment
        // holds the latest one.
        this.dictionary.resultsAdapter = WordsFragmentDictionary.newPopup(this.dictionary, ((WordsFragmentDictionary)this.dictionary).searchTypeView, this.list, this.methodHandler, this.collection);
    }
}
