/*
 * First hides the search keyboard. Then it either switches the fragment's mode to the stored
 * entry, or, when showAll is false, builds a search-type popup from the entry list and stores it
 * as the fragment's resultsAdapter. The branch is fixed when the handler is created.
 */
package com.torvibex.dictionary;

import android.view.View;

import java.util.LinkedList;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryUtils;

final class WordClickHandler implements View.OnClickListener {
   final WordsFragmentDictionary fragment;
   final boolean showAll;
   final Dictionary2 entry;
   final LinkedList entries;

   WordClickHandler(WordsFragmentDictionary fragment, boolean showAll, Dictionary2 entry, LinkedList entries) {
      this.fragment = fragment;
      this.showAll = showAll;
      this.entry = entry;
      this.entries = entries;
   }

   @Override
   public final void onClick(View view) {
      DictionaryUtils.hideKeyboard(this.fragment.searchInput);
      if(this.showAll) {
         this.fragment.onModeChanged(this.entry);
      } else {
         this.fragment.resultsAdapter = WordsFragmentDictionary.newSearchTypePopup(this.fragment, this.entries, this.entry);
      }

   }
}
