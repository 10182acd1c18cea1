/*
 * Runnable that starts the buy flow for one dictionary entry through AppUtils, using the
 * fragment's WordsActivity, so the call can be posted to run later.
 */
package com.torvibex.dictionary;

import com.evrivo.core.AppUtils;

import tr.com.velriza.dictionaries.Dictionary2;

final class DictionaryOpenTask implements Runnable {
   final WordsFragmentDictionary fragment;
   final Dictionary2 entry;

   DictionaryOpenTask(WordsFragmentDictionary fragment, Dictionary2 entry) {
      this.fragment = fragment;
      this.entry = entry;
   }

   @Override
   public final void run() {
      AppUtils.startBuyFlow(this.fragment.wordsActivity, this.entry);
   }
}
