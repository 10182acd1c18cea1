/*
 * Handles a tap in the fragment's word list by taking one of three actions: put the word into the
 * search box, open a flipped item's headword, or display and load the tapped item.
 */
package com.torvibex.dictionary;

import com.evrivo.core.SearchKind;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ListController;
import com.evrivo.core.adapter.WordAdapter;
import com.evrivo.search.SearchMode;

import java.util.EnumSet;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.EditTextUtils;

final class CaldResultListener implements ItemClickListener {
   final WordsFragmentCald fragment;

   CaldResultListener(WordsFragmentCald fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onItemClick(ListController controller, int position) {
      // The adapter is null when the list holds anything other than a WordAdapter, and that rules
      // out the first branch.
      WordAdapter adapter = fragment.wordList.getAdapter() instanceof WordAdapter?(WordAdapter)fragment.wordList.getAdapter():null;
      WordItem item = (WordItem)controller.getAdapter().getItem(position);
      // In spelling-sorted results under full-text or headword search, the tap only sets the input
      // to the word, moves the cursor and hides the keyboard.
      if(item != null && adapter != null && SearchKind.SpellingSearch.equals(adapter.getSortOrder()) && EnumSet.of(SearchMode.FULLTEXT, SearchMode.HEADWORD).contains(fragment.searchMode)) {
         EditTextUtils.setTextAndMoveCursor(fragment.searchInput, item.getWord());
         DictionaryUtils.hideKeyboard(fragment.searchInput);
      } else if(item != null && item.isFlipped()) {
         fragment.prepareItemForSearch(item);
         // While a search path exists, the item is unmarked before its headword is shown.
         if(fragment.searchState.hasPath()) {
            item.setMarked(false);
         }

         fragment.showHeadword(item);
      } else {
         // Every other case, including a null item, is shown with displayItem and then loaded at
         // the tapped position.
         fragment.displayItem(item, true);
         fragment.loadItem(position, false, true, false);
      }

   }
}
