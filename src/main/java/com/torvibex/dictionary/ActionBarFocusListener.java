/*
 * Swaps the action bar background as the watched view gains or loses focus: the edit_interactive
 * drawable while focused, and a plain ColorDrawable built from the action_bar_background colour
 * otherwise.
 */
package com.torvibex.dictionary;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import tr.com.velriza.dictionaries.R;

final class ActionBarFocusListener implements View.OnFocusChangeListener {
    final WordsFragmentDictionary dictionary;

    ActionBarFocusListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Each focus change builds the drawable from resources again, so nothing is cached between
        // calls.
        if(hasFocus) {
            this.dictionary.wordsActivity.getSupportActionBar().setBackgroundDrawable(this.dictionary.getResources().getDrawable(R.drawable.edit_interactive));
        } else {
            this.dictionary.wordsActivity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.dictionary.getResources().getColor(R.color.action_bar_background)));
        }

    }
}
