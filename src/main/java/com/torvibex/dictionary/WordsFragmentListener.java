/*
 * Translation options listener for a words fragment. An accepted word updates the list's half
 * selection only when a WordAdapter backs the list, and a picked word goes to onItemChanged.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.WordAdapter;

final class WordsFragmentListener extends AbstractTranslationOptions {
   final WordsFragment fragment;

   WordsFragmentListener(WordsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void acceptWord(WordItem word) {
      if(this.fragment.wordList.getAdapter() instanceof WordAdapter) {
         this.fragment.wordList.updateHalfSelection(word);
      }

   }

   @Override
   public final void wordPicked(WordItem word) {
      this.fragment.onItemChanged(word);
   }
}
