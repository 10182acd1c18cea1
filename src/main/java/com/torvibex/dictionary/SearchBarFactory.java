/*
 * Builds a SearchBarView in a given container for a WebView; isEnabled reports whether a bar
 * should be built.
 */
package com.torvibex.dictionary;

import android.widget.LinearLayout;

import com.evrivo.widget.WebView;

public abstract interface SearchBarFactory {

    public abstract boolean isEnabled();

    public abstract SearchBarView createSearchBar(LinearLayout container, WebView webView);
}
