/*
 * Find bar built on WebView's blocking findAll, which returns the match count at once, so the
 * counter is updated within the same call.
 */
package com.torvibex.dictionary;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;

abstract class LegacyFindBar extends FindBar {
    LegacyFindBar(ActionBarActivity activity, ImageView openButton, ViewGroup container, WebView webView, VisibilityListener listener, HintProvider hintProvider, boolean invalidateMenu) {
        super(activity, openButton, container, webView, listener, hintProvider, invalidateMenu);
    }

    @Override
    final void search() {
        searchActive = true;
        webView.clearMatches();
        final String search = input.getText().toString();
        matchCount = (search.length() == 0) ? 0 : webView.findAll(search);
        currentMatch = matchCount > 0 ? 1 : 0;
        updateCounter();
    }

    @Override
    final void findNextMatch(boolean forward) {
        // The first press after opening runs a search instead of moving.
        if (!searchActive) {
            search();
        } else if (matchCount > 0) {
            webView.findNext(forward);
            // Wraps at both ends: with 3 matches, forward from 3 gives 4 and then 1, and backward
            // from 1 gives 0 and then 3.
            currentMatch += forward ? 1 : -1;
            if (currentMatch > matchCount) {
                currentMatch = 1;
            }
            if (currentMatch == 0) {
                currentMatch = matchCount;
            }
        }
        updateCounter();
    }
}
