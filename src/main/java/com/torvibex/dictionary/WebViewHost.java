package com.torvibex.dictionary;

import android.webkit.WebView;

/**
 * represents an object which hosts a {@link WebView}.
 */
interface WebViewHost
{
	WebView getWebView();

	/**
	 * The hide-blocks code passes a dictionary id as the content.
	 */
	void setContent(String content);

}
