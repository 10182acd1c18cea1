/*
 * On click, loads a javascript: URL into the held WebView that finds the page's second anchor
 * element (index 1) and clicks it.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.webkit.WebView;

final class AboutWebClickListener implements View.OnClickListener {
	final WebView webView;
	final AboutFragment fragment;

	AboutWebClickListener(AboutFragment fragmentX, WebView webViewX) {
		fragment = fragmentX;
		webView = webViewX;
	}
	
	@Override
	public final void onClick(View v) {
		String str = "var elements = document.getElementsByTagName('a')[1];" +
				"elements.click();";
        webView.loadUrl("javascript:" + str);
	}
}
