/*
 * Handles the keyboard Go action in the dictionary fragment's search box. With non-empty text, it
 * searches and opens in headword mode and otherwise hides the keyboard, then reports the action as
 * handled.
 */
package com.torvibex.dictionary;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
   final WordsFragmentDictionary fragment;

   SearchEditorActionListener2(WordsFragmentDictionary fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      String query = this.fragment.searchInput.getText().toString();
      boolean result;
      // Empty text or any other action returns false, leaving the event to default handling. The
      // text is read from searchInput, not from the view argument.
      if(!TextUtils.isEmpty(query) && actionId == EditorInfo.IME_ACTION_GO) {
         if(this.fragment.searchMode == SearchMode.HEADWORD) {
            this.fragment.searchAndOpen(query);
         } else {
            DictionaryUtils.hideKeyboard(this.fragment.searchInput);
         }

         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
