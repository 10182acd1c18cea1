/*
 * Refits the hint to the input's width each time the input's listener reports a change.
 */
package com.torvibex.dictionary;

import com.evrivo.widget.EditTextListener;

final class SearchHintListener implements EditTextListener {
    final FindBar findBar;

    SearchHintListener(FindBar findBar) {
        this.findBar = findBar;
    }

    @Override
    public final void onChanged() {
        findBar.updateHint();
    }
}
