/*
 * Sends every link tapped in this web view to IntentHelper.openUrl with the about activity as
 * context, instead of loading the link inside the view.
 */
package com.torvibex.dictionary;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.IntentHelper;

final class AboutWebViewClient extends WebViewClient {

    final AboutActivity activity;

    AboutWebViewClient(AboutActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        IntentHelper.openUrl(activity, url);
        // Returning true tells the WebView that the URL is handled, so the current page stays as
        // it is.
        return true;
    }
}
