/*
 * Shows one news item's HTML body in a WebView and paints theme backgrounds on the fragment. The
 * body is wrapped in a minimal HTML page whose style placeholder is filled from NEWS_BODY text
 * resources when they exist. webView is only assigned in onViewCreated, so loadNews and onResume
 * need the view to exist first. On each resume without ads consent, the WebView is emptied so no
 * article stays visible.
 */
package tr.com.velriza.dictionaries;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torvibex.component.news.NewsItem;
import com.evrivo.branding.BrandConfig;

public class NewsContentFragment extends Fragment
{

    private WebView webView;
    private View contentView;

    /**
     * A null ThemeChooser means no theme is configured, and nothing is painted. This runs from
     * both onViewCreated and onStart.
     */
    private void applyBranding()
    {

        ThemeChooser eb = BrandConfig.getInstance().getEngineHolder();

        if(eb != null)
        {
            eb.applyBackground(false, contentView).applyBackground(false, webView);
        }
    }

    final void loadNews(NewsItem item)
    {
        // Loading about:blank and clearing the cache first drops the previous article before the
        // new body is rendered.
        webView.loadUrl("about:blank");

        webView.clearCache(true);

        String htmlText = "<html><style>/*font*/</style><body>" + item.getBody() + "</body></html>";

        if(TextResources.hasText(TextKey.NEWS_BODY))
        {
            htmlText = htmlText.replace("/*font*/", TextResources.getRawText(TextKey.NEWS_BODY) +
                    TextResources.formatText(TextKey.NEWS_BODY, new Object[0]));
        }

        webView.loadDataWithBaseURL("fake://", htmlText, "text/html", "UTF-8", null);
        // A new NewsContentWebViewClient bound to this fragment is attached after every load.
        webView.setWebViewClient(new NewsContentWebViewClient(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated with no parent and is kept in contentView for applyBranding.
        contentView = inflater.inflate(R.layout.mnews_content_view, null);
        return contentView;
    }

    @Override
    public void onResume()
    {
        //Check for consent
        super.onResume();

        if(!SettingsActivity.isAdsAgreed())
        {
            //reset news content
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            // An empty HTML document replaces whatever was loaded, using the same base URL and
            // client setup as loadNews.
            webView.loadDataWithBaseURL("fake://", "", "text/html", "UTF-8", null);
            webView.setWebViewClient(new NewsContentWebViewClient(this));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        applyBranding();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView) view.findViewById(R.id.content_news_webview);

        applyBranding();
    }
}
