/*
 * Runs a search when the keyboard's Go action is pressed in the find input.
 */
package com.torvibex.dictionary;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final FindBar findBar;

    SearchEditorActionListener(FindBar findBar) {
        this.findBar = findBar;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean handled = false;
        // Go is always reported as handled, even with empty input, where it does nothing; other
        // actions return false and get default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            handled = true;
            if (findBar.input.getText().length() > 0) {
                DictionaryUtils.hideKeyboard(findBar.input);
                findBar.search();
            }
        }
        return handled;
    }
}
