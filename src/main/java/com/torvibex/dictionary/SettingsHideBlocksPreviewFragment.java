/*
 * Shows the preview pane in a WebView with JavaScript enabled, a HideBlocksPreviewClient and the
 * translation font scale. Through WebViewHost it exposes the WebView and setContent, so the
 * control pane can push article text and run "hbs" scripts on it.
 */
package com.torvibex.dictionary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrivo.translation.TranslationView;

/**
 * Preview pane of the hide-blocks settings: the article as it reads with the hidden blocks left
 * out (HideBlocksPreviewClient runs the preview script after each load).
 */
public class SettingsHideBlocksPreviewFragment extends Fragment implements WebViewHost {
    /**
     * Null until onCreateView runs; getWebView and setContent return or use it as it is.
     */
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // JavaScript is needed for the "hbs" scripts the control pane and the preview client run
        // on this page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HideBlocksPreviewClient(this));
        TranslationView.applyFontScale(inflater.getContext(), webView);
        return webView;
    }

    @Override
    public final WebView getWebView() {
        return webView;
    }

    /**
     * A new bridge for every article: it keeps the page hidden until the preview script ran.
     */
    @Override
    public final void setContent(String content) {
        webView.addJavascriptInterface(new HideBlocksPreviewBridge(this), "hbs");
        TranslationView.showTranslation(webView, content);
    }
}
