/*
 * Callbacks for back and forward clicks from the navigation bar's click listeners.
 */
package com.torvibex.dictionary;

public interface NavigationListener {
    void onBackClicked();

    void onForwardClicked();
}
