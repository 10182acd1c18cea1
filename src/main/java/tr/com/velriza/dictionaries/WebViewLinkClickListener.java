/*
 * On click, runs a javascript: URL in the WebView that reads the shdd-onclick attribute of the
 * page's first anchor and navigates to part of it.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.webkit.WebView;

final class WebViewLinkClickListener implements View.OnClickListener {
    final WebView webView;

    WebViewLinkClickListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View view) {
        // The script runs in the current page and needs JavaScript enabled; substring(17,
        // length-1) drops the first 17 characters and the last one, so an attribute of length 30
        // yields characters 17 through 28.
        final String script = "javascript:" +
                "var elements = document.getElementsByTagName('a')[0];" +
                "var clk = elements.getAttribute(\"shdd-onclick\");" +
                "window.location.href = clk.substring(17,clk.length-1);";
        this.webView.loadUrl(script);
    }
}
