/*
 * On a click, and only while the fragment's wordOfDayShown flag is false, hides the word-of-day
 * display and updates the banner. On tablets it calls showWordOfDayOnce and hides the header in
 * the translation pager's current page. On other screens it shows the word list and hides the
 * word-of-day layout.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.TextView;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class WordOfDayClickListener implements View.OnClickListener {
   final WordsFragmentDictionary fragment;

   WordOfDayClickListener(WordsFragmentDictionary fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      if(!this.fragment.wordOfDayShown) {
         if(ScreenLayoutUtils.isTablet()) {
            this.fragment.showWordOfDayOnce();
            ((TextView)((TranslationSwipeFragment)((WordsActivity)this.fragment.getActivity()).translationFragment).pageSwitcher.currentPage().layout.findViewById(R.id.header_word_of_day)).setVisibility(View.GONE);
         } else {
            this.fragment.rootView.findViewById(R.id.list_of_words).setVisibility(View.VISIBLE);
            this.fragment.rootView.findViewById(R.id.word_day_lay).setVisibility(View.GONE);
         }

         this.fragment.updateBanner();
      }

   }
}
