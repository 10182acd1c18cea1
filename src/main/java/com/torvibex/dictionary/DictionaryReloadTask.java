/*
 * Runnable that calls the static WordsFragmentDictionary.openSelectedItem on its fragment, so that
 * call can be posted for later.
 */
package com.torvibex.dictionary;

final class DictionaryReloadTask implements Runnable {
   final WordsFragmentDictionary fragment;

   DictionaryReloadTask(WordsFragmentDictionary fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      WordsFragmentDictionary.openSelectedItem(this.fragment);
   }
}
