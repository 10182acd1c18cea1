/*
 * Click handler for the previous arrow: it moves to the earlier match, or starts the search on the
 * first press, then hides the keyboard; ignored while unclickable.
 */
package com.torvibex.dictionary;

import android.view.View;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class PrevClickListener implements View.OnClickListener {
    final FindBar findBar;

    PrevClickListener(FindBar findBar) {
        this.findBar = findBar;
    }

    @Override
    public final void onClick(final View v) {
        if (v.isClickable()) {
            findBar.findNextMatch(false);
            DictionaryUtils.hideKeyboard(findBar.input);
        }
    }
}
