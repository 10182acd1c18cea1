/*
 * Click listener that does nothing; installing it makes a view consume taps without any action.
 */
package com.torvibex.dictionary;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
   final WordsFragmentDictionary fragment;

   EmptyClickListener(WordsFragmentDictionary fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
   }
}
