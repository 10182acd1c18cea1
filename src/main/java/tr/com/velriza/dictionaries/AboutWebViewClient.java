/*
 * Keeps the About page's web view from navigating itself: every link navigation is opened through
 * IntentHelper.openUrl instead.
 */
package tr.com.velriza.dictionaries;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.IntentHelper;

/**
 * A web view client used into the About fragment.
 */
final class AboutWebViewClient extends WebViewClient {
    final AboutFragment fragment;

    AboutWebViewClient(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        IntentHelper.openUrl(view.getContext(), url);
        // Returning true marks the load as handled, so the web view stays on its current page.
        return true;
    }
}
