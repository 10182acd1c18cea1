/*
 * On a click, runs a script in the about screen's web view that clicks the first link in the page.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.webkit.WebView;

final class JsLinkClickListener implements View.OnClickListener {

    final AboutFragment fragment;
    final WebView webView;

    JsLinkClickListener(AboutFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public final void onClick(View view) {
        // Sent as a javascript: URL; with no anchor in the page, the element is undefined and the
        // click call fails inside the page script.
        String js = new StringBuilder("javascript:")
                .append("var elements = document.getElementsByTagName('a')[0];elements.click();").toString();
        this.webView.loadUrl(js);
    }
}
