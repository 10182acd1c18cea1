package com.torvibex.dictionary;

import android.widget.LinearLayout;

import com.evrivo.widget.WebView;

/**
 * isEnabled reports compact mode, in which the toolbar's find bar serves; only outside it does each
 * page get a search bar of its own.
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
