/*
 * Click handler that hides a FindBar's bar by calling setBarVisible(false), ignoring clicks while
 * the clicked view is not clickable.
 */
package com.torvibex.dictionary;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final FindBar panel;

    CloseClickListener(final FindBar panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(final View v) {
        if (v.isClickable()) {
            this.panel.setBarVisible(false);
        }
    }
}
