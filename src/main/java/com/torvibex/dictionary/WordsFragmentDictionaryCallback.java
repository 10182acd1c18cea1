/*
 * Binds a dictionary entry and an item collection to a fragment, so that a later search-mode
 * choice calls WordsFragmentDictionary.onSearchModeSelected with that mode and the saved values.
 */
package com.torvibex.dictionary;

import com.evrivo.search.SearchMode;

import java.util.Collection;

import tr.com.velriza.dictionaries.Dictionary2;

final class WordsFragmentDictionaryCallback implements WordSelectListener {
   final WordsFragmentDictionary fragment;
   final Dictionary2 entry;
   final Collection items;

   WordsFragmentDictionaryCallback(WordsFragmentDictionary fragment, Dictionary2 entry, Collection items) {
      this.fragment = fragment;
      this.entry = entry;
      this.items = items;
   }

   @Override
   public final void onWordSelected(SearchMode mode) {
      WordsFragmentDictionary.onSearchModeSelected(this.fragment, mode, this.entry, this.items);
   }
}
