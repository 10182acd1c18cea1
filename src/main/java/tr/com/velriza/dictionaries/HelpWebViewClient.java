/*
 * Sends every link the help page navigates to out through IntentHelper.openUrl; returning true
 * stops the WebView from loading it itself.
 */
package tr.com.velriza.dictionaries;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.IntentHelper;

final class HelpWebViewClient extends WebViewClient {

	final HelpFragment fragment;

	HelpWebViewClient(HelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		IntentHelper.openUrl(view.getContext(), url);
		return true;
	}
}
