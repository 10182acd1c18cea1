/*
 * Search panel built on LegacyFindBar, which TabletButtonBar uses on devices below API level 16.
 * It passes null and false for two of the base constructor's arguments. Its onFindVisibility is
 * empty, so visibility changes trigger nothing extra here.
 */
package com.torvibex.dictionary;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;

final class FallbackSearchPanel extends LegacyFindBar {
    private FallbackSearchPanel(final ActionBarActivity activity, final ImageView openButton, final ViewGroup barView, final WebView webView, final HintProvider hintProvider) {
        super(activity, openButton, barView, webView, null, hintProvider, false);
    }

    FallbackSearchPanel(final ActionBarActivity actionBarActivity, final ImageView imageView, final ViewGroup viewGroup, final WebView webView, final HintProvider hintProvider, final byte b) {
        this(actionBarActivity, imageView, viewGroup, webView, hintProvider);
    }

    @Override
    final void onFindVisibility(final boolean visible) {
    }
}
