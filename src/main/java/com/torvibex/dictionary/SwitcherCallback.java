/*
 * Keeps the fragment in step with the page switcher. When a page becomes current, it binds that
 * page's layout and WebView and, outside compact mode, makes the page's own search bar the active
 * one with an empty query. When the next page is reset, it hides that page's demo views and its
 * search panel.
 */
package com.torvibex.dictionary;

import android.view.View;

import com.evrivo.widget.SwitcherLayout;

import tr.com.velriza.dictionaries.R;

final class SwitcherCallback implements PageListener {
    final TranslationSwipeFragment fragment;

    SwitcherCallback(TranslationSwipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(final PageHolder pageHolder) {
        SwitcherLayout switcher = fragment.pageSwitcher.currentPage().layout;
        fragment.bindSwitcher(switcher);
        fragment.currentWebView = pageHolder.webView;

        // In compact mode no per-page bar is switched in, and the translation is shown instead.
        if (fragment.compactMode) {
            fragment.showTranslation();
        } else {
            fragment.searchBar = pageHolder.helper;
            SearchBarView searchBar = fragment.searchBar;
            searchBar.searchPanel.input.setText("");
            searchBar.searchPanel.updateCounter();
        }

        fragment.updateViews();
    }

    @Override
    public final void onPageReset() {
        SwitcherLayout switcher = fragment.pageSwitcher.nextPage().layout;
        switcher.findViewById(R.id.demo).setVisibility(View.GONE);
        switcher.findViewById(R.id.demo_divider).setVisibility(View.GONE);

        if (!fragment.compactMode) {
            fragment.pageSwitcher.nextPage().helper.panelView.setVisibility(View.GONE);
        }
    }
}
