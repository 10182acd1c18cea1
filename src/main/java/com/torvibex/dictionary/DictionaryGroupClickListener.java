/*
 * Returns true, which consumes the click, only when the tapped group is already expanded. A
 * collapsed group still expands by default, but an open group does not collapse on a tap.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.ExpandableListView;

final class DictionaryGroupClickListener implements ExpandableListView.OnGroupClickListener {
   final WordsFragmentDictionary fragment;

   DictionaryGroupClickListener(WordsFragmentDictionary fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
      return parent.isGroupExpanded(groupPosition);
   }
}
