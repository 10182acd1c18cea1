/*
 * Sends a child tap in the expandable list to the search adapter's onItemClick with only the child
 * position. The group position, view and id are dropped, and returning true marks the click as
 * handled.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.ExpandableListView;

final class DictionaryChildClickListener implements ExpandableListView.OnChildClickListener {
   final WordsFragmentDictionary fragment;
   final CompactTramAdapter searchAdapter;

   DictionaryChildClickListener(WordsFragmentDictionary fragment, CompactTramAdapter searchAdapter) {
      this.fragment = fragment;
      this.searchAdapter = searchAdapter;
   }

   @Override
   public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
      this.searchAdapter.onItemClick(null, null, childPosition, -1L);
      return true;
   }
}
