/*
 * Returning true from shouldOverrideUrlLoading stops any link tapped in the card's web view from
 * loading.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the web view that shows a card's back: links inside the card are not followed.
 */
final class BackClient extends WebViewClient {

    private final FCQuizFragment fragment;

    BackClient(FCQuizFragment fragment, byte unused) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
