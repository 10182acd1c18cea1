/*
 * Acts only while wordOfDayShown is false, then updates the banner. On tablets it calls
 * showWordOfDayOnce and hides the header in the translation fragment's current page; on phones it
 * shows the word list and hides the word-of-day layout.
 */
package com.torvibex.dictionary;

import android.view.View;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class WordOfDayToggleListener implements View.OnClickListener {
    final WordsFragmentDictionary dictionary;

    WordOfDayToggleListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(View view) {
        if(!this.dictionary.wordOfDayShown) {
            // The tablet branch casts the activity to WordsActivity and its translationFragment to
            // TranslationSwipeFragment, so both must be those types.
            if(ScreenLayoutUtils.isTablet()) {
                this.dictionary.showWordOfDayOnce();
                ((TranslationSwipeFragment)((WordsActivity)this.dictionary.getActivity()).translationFragment).pageSwitcher.currentPage().layout.findViewById(R.id.header_word_of_day).setVisibility(View.GONE);
            } else {
                ((View)((WordsFragmentDictionary)this.dictionary).rootView.findViewById(R.id.list_of_words)).setVisibility(View.VISIBLE);
                ((View)((WordsFragmentDictionary)this.dictionary).rootView.findViewById(R.id.word_day_lay)).setVisibility(View.GONE);
            }

            this.dictionary.updateBanner();
        }

    }
}
