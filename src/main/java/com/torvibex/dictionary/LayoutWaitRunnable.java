package com.torvibex.dictionary;

import android.view.View;

/**
 * Waits for the owner's scroll view to be measured before applying the selected tab, polling
 * through the owner's handler.
 */
final class LayoutWaitRunnable implements Runnable {
    final TabBarController owner;

    LayoutWaitRunnable(final TabBarController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Reposts itself until the visible scroll view has been laid out.
        if ((this.owner.scroll.getVisibility() != View.VISIBLE) || (this.owner.scroll.getWidth() != 0)) {
            // A hidden scroll view or a nonzero width both count as ready; only a visible view
            // with width 0 is retried.
            this.owner.scrollToTab(this.owner.selectedTab);
        } else {
            this.owner.handler.post(this);
        }
    }
}
