package com.torvibex.dictionary;

import android.view.View;

/**
 * Scrolls the row to the tab that was selected when this runnable was created.
 */
final class TabScrollRunnable implements Runnable {
    private final TabHolder tab;
    final TranslationTabs tabs;

    TabScrollRunnable(final TranslationTabs tabs) {
        this.tabs = tabs;
        this.tab = tabs.selectedTab;
    }

    @Override
    public final void run() {
        // Stop if another tab was selected meanwhile; retry until the scroll view has been laid out.
        if (this.tab == tabs.selectedTab) {
            // A visible scroll view with zero width is not laid out yet, so the runnable reposts
            // itself until it is.
            if (tabs.scrollView.getVisibility() == View.VISIBLE && tabs.scrollView.getWidth() == 0) {
                tabs.handler.post(this);
            } else {
                tabs.scrollToTab(tabs.selectedTab);
            }
        }
    }
}
