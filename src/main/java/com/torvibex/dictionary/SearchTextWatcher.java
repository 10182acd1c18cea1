/*
 * Searches as the user types: every change to the find input runs search again, so emptying the
 * input clears the matches and hides the counter.
 */
package com.torvibex.dictionary;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final FindBar findBar;

    SearchTextWatcher(FindBar findBar) {
        this.findBar = findBar;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        findBar.search();
    }
}
