/*
 * Translation fragment tied to a dictionary fragment. Whenever the switch state changes, it posts
 * a RefreshMenuTask to the UI thread so the options menu is rebuilt there.
 */
package com.torvibex.dictionary;

import android.webkit.WebView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.EngineController;
import com.evrivo.translation.TranslationFragment;

final class WordsTranslationLoader extends TranslationFragment {
   final WordsFragmentDictionary fragment;

   WordsTranslationLoader(WordsFragmentDictionary fragment, ActionBarActivity activity, EngineController dictionaryEngine, WebView webView) {
      super(activity, dictionaryEngine, webView);
      this.fragment = fragment;
   }

   @Override
   public final void onSwitchStateChanged() {
      // The activity is checked here and again in RefreshMenuTask, because it can start finishing
      // before the posted task runs.
      if(this.fragment.wordsActivity != null && !this.fragment.wordsActivity.isFinishing()) {
         this.fragment.wordsActivity.runOnUiThread(new RefreshMenuTask(this));
      }

   }
}
