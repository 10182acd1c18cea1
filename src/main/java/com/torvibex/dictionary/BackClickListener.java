/*
 * Click handler for the navigation bar's back button: forwards the click to
 * NavigationListener.onBackClicked, but only while the clicked view is clickable.
 */
package com.torvibex.dictionary;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final NavigationBar bar;
    final NavigationListener listener;

    BackClickListener(final NavigationBar bar, final NavigationListener listener) {
        this.bar = bar;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View v) {
        if (v.isClickable()) {
            this.listener.onBackClicked();
        }
    }
}
