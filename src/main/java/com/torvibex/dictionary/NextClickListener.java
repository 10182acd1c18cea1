/*
 * Click handler for the next arrow: it moves to the following match, or starts the search on the
 * first press, then hides the keyboard; ignored while unclickable.
 */
package com.torvibex.dictionary;

import android.view.View;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class NextClickListener implements View.OnClickListener {
    final FindBar findBar;

    NextClickListener(FindBar findBar) {
        this.findBar = findBar;
    }

    @Override
    public final void onClick(final View v) {
        if (v.isClickable()) {
            findBar.findNextMatch(true);
            DictionaryUtils.hideKeyboard(findBar.input);
        }
    }
}
