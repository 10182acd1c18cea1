/*
 * Reacts to each finished edit of the dictionary search box. Unless test mode takes the text, it
 * may switch the dictionary direction, shows results for the text, toggles the clear button and
 * may show the word of the day.
 */
package com.torvibex.dictionary;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class SearchTextWatcher2 implements TextWatcher {
   final WordsFragmentDictionary fragment;

   SearchTextWatcher2(WordsFragmentDictionary fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void afterTextChanged(Editable s) {
      String query = s.toString();
      // A true result from handleTestMode means the query was consumed, and nothing else runs.
      if(!WordsFragmentDictionary.handleTestMode(this.fragment, query)) {
         Dictionary dictionary = this.fragment.getDictionary();
         // Whitespace-only text never triggers a switch. When the dictionary reports a direction
         // switch, the fragment moves to the dictionary's current list index.
         if(query.trim().length() > 0 && dictionary.switchDirection(query.trim())) {
            WordsFragmentDictionary.switchDictionary(this.fragment, dictionary.getCurrentListIndex());
         }

         // A non-null tag under key Integer.MAX_VALUE - 1 marks this change. It is cleared after
         // reading, so it applies to this one edit only, and is then passed to showText.
         boolean isTagged = this.fragment.searchInput.getTag(Integer.MAX_VALUE - 1) != null;
         if(isTagged) {
            this.fragment.searchInput.setTag(Integer.MAX_VALUE - 1, null);
         }

         this.fragment.showText(query, isTagged);
         // 0 is View.VISIBLE and 8 is View.GONE, so the clear button is hidden for empty text or
         // in contents mode.
         int visibility = 0;
         if(query.length() <= 0 || this.fragment.searchMode == SearchMode.CONTENTS) {
            visibility = 8;
         }

         this.fragment.clearButton.setVisibility(visibility);
         // With live search on a non-tablet screen, the word of the day is shown at most once
         // through the fragment.
         if(BrandConfig.getInstance().supportsLiveSearch() && !ScreenLayoutUtils.isTablet()) {
            this.fragment.showWordOfDayOnce();
         }
      }

   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
   }
}
