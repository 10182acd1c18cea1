/*
 * Runnable that rebuilds the options menu of the WordsActivity hosting the loader's fragment, but
 * only while that activity is not finishing.
 */
package com.torvibex.dictionary;

final class RefreshMenuTask implements Runnable {
   final WordsTranslationLoader owner;

   RefreshMenuTask(WordsTranslationLoader owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if(!this.owner.fragment.wordsActivity.isFinishing()) {
         this.owner.fragment.wordsActivity.supportInvalidateOptionsMenu();
      }

   }
}
