/*
 * On click, runs script in the WebView that reads the shdd-onclick attribute of the page's second
 * link. It then navigates to that text with its first 17 characters and its last character
 * removed.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.webkit.WebView;

final class WebLinkClickListenerOne implements View.OnClickListener {

    private final WebView webView;

    WebLinkClickListenerOne(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View view) {
        String script = "javascript:var elements = document.getElementsByTagName('a')[1];" +
            "var clk = elements.getAttribute(\"shdd-onclick\");" +
            "window.location.href = clk.substring(17,clk.length-1);";

        webView.loadUrl(script);
    }
}
