/*
 * Click handler for the navigation bar's forward button: calls
 * NavigationListener.onForwardClicked, but only while the clicked view is clickable, which
 * NavigationBar.setButtonsClickable controls.
 */
package com.torvibex.dictionary;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final NavigationBar bar;
    final NavigationListener listener;

    ForwardClickListener(final NavigationBar bar, final NavigationListener listener) {
        this.bar = bar;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View v) {
        if (v.isClickable()) {
            this.listener.onForwardClicked();
        }
    }
}
