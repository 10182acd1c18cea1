/*
 * Intercepts every link tapped in a news article's WebView. It records an analytics event carrying
 * the URL and opens the link in an external app instead of the WebView.
 */
package tr.com.velriza.dictionaries;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvibex.dictionary.LaunchApplication;

public final class NewsContentWebViewClient extends WebViewClient {
    
    private final NewsContentFragment fragment;

    public NewsContentWebViewClient(NewsContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LaunchApplication.getInstance().getAnalytics().trackEventWithCampaign("OPEN_NEWS_LINK", "NEWS", url);
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No installed app can open this link; stay on the article.
        }
        // Returning true stops the WebView from loading the URL itself, even when no app could
        // open it.
        return true;
    }
}
