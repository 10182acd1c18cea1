/*
 * Find bar built on WebView's asynchronous find, whose results arrive through
 * onFindResultReceived. search and findNextMatch disable the arrows and start the work. The
 * callback stores the match count and position, then calls updateCounter, which enables the arrows
 * again when the input has text.
 */
package com.torvibex.dictionary;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
abstract class WebFindBar extends FindBar implements WebView.FindListener {
    WebFindBar(ActionBarActivity activity, ImageView openButton, ViewGroup container, WebView webView, VisibilityListener listener, HintProvider hintProvider, boolean invalidateMenu) {
        super(activity, openButton, container, webView, listener, hintProvider, invalidateMenu);
    }

    @Override
    final void search() {
        // Registered on every search and removed again when the bar is hidden, so results that
        // arrive late are not applied.
        webView.setFindListener(this);
        searchActive = true;
        webView.clearMatches();
        final String search = input.getText().toString();
        if (search.length() > 0) {
            setNavEnabled(false);
            webView.findAllAsync(search);
        } else {
            matchCount = 0;
            updateCounter();
        }
    }

    @Override
    final void findNextMatch(boolean forward) {
        if (!searchActive) {
            search();
        } else if (matchCount > 0) {
            setNavEnabled(false);
            webView.findNext(forward);
        }
    }

    @Override
    public final void setBarVisible(boolean visible) {
        super.setBarVisible(visible);
        if (!visible) {
            webView.setFindListener(null);
        }
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if (isDoneCounting) {
            matchCount = numberOfMatches;
            // activeMatchOrdinal counts from zero, so ordinal 0 of 4 matches shows as 1/4; reports
            // that arrive before counting is done are ignored.
            currentMatch = matchCount > 0 ? activeMatchOrdinal + 1 : 0;
            updateCounter();
        }
    }
}
