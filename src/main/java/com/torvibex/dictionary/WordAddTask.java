/*
 * Runnable that passes its stored click event to the hosting activity's
 * dictionaryEngine.handleClick, so the handling can be posted for later.
 */
package com.torvibex.dictionary;

import com.evrivo.core.adapter.ClickEvent;

final class WordAddTask implements Runnable {
   final WordsFragment fragment;
   final ClickEvent entry;

   WordAddTask(WordsFragment fragment, ClickEvent entry) {
      this.fragment = fragment;
      this.entry = entry;
   }

   @Override
   public final void run() {
      this.fragment.wordsActivity.dictionaryEngine.handleClick(this.entry);
   }
}
