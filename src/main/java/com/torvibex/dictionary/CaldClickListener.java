/*
 * On a click, removes every entry from the fragment's search path by calling goBack(false)
 * repeatedly, then shows the word of the day. When the path is empty, nothing happens.
 */
package com.torvibex.dictionary;

import android.view.View;

final class CaldClickListener implements View.OnClickListener {
   final WordsFragmentCald fragment;

   CaldClickListener(WordsFragmentCald fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      if(fragment.searchState.hasPath()) {
         while (fragment.searchState.hasPath()) {
            fragment.goBack(false);
         }
         fragment.showWordOfDay();
      }

   }
}
