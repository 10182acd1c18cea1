/*
 * Click handler for the open button: while it is clickable, it calls the activity's
 * onSearchRequested and then shows the find bar.
 */
package com.torvibex.dictionary;

import android.view.View;

final class FindBarShowListener implements View.OnClickListener {
    final FindBar findBar;

    FindBarShowListener(FindBar findBar) {
        this.findBar = findBar;
    }

    @Override
    public final void onClick(final View v) {
        if (v.isClickable()) {
            findBar.activity.onSearchRequested();
            findBar.setBarVisible(true);
        }
    }
}
