package com.torvibex.dictionary;

import android.widget.LinearLayout;

import com.evrivo.widget.WebView;

/**
 * Search bars are created per page only in compact mode; isEnabled reports that mode.
 */
final class SwipeViewFactory implements SearchBarFactory {
    final TranslationSwipeFragment fragment;

    SwipeViewFactory(TranslationSwipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final SearchBarView createSearchBar(LinearLayout container, WebView webView) {
        return fragment.createSearchBar(container, webView);
    }

    @Override
    public final boolean isEnabled() {
        return fragment.compactMode;
    }
}
