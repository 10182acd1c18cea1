/*
 * Clears the search field on click, and resets the fragment unless the pen reader is showing.
 */
package com.torvibex.dictionary;

import android.view.View;

final class ClearSearchTextListener implements View.OnClickListener {
    final WordsFragmentDictionary dictionary;

    ClearSearchTextListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(View view) {
        // Stores a new marker object under a fixed tag key just before setText(""), so the tag is
        // already set when the field's text watchers react to the clear.
        this.dictionary.searchInput.setTag(2147483646, new Object());
        this.dictionary.searchInput.setText("");
        if(!this.dictionary.isPenReaderVisible()) {
            this.dictionary.reset();
        }

    }
}
