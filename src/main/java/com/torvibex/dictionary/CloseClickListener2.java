/*
 * Click handler for the find bar's close button that hides the bar, ignoring clicks while the
 * button is marked unclickable.
 */
package com.torvibex.dictionary;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {
    final FindBar findBar;

    CloseClickListener2(FindBar findBar) {
        this.findBar = findBar;
    }

    @Override
    public final void onClick(final View v) {
        if (v.isClickable()) {
            findBar.setBarVisible(false);
        }
    }
}
