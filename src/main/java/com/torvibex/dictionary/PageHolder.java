/*
 * Groups one page's switcher layout with its web view and search bar view. The search bar is null
 * when the factory did not create one.
 */
package com.torvibex.dictionary;

import com.evrivo.widget.SwitcherLayout;
import com.evrivo.widget.WebView;

public final class PageHolder
{
	WebView	webView;
	SwitcherLayout				layout;
	SearchBarView				helper;

	public PageHolder(SwitcherLayout switcherlayout,
             WebView webview,
             SearchBarView searchbarview)
	{
		super();
		webView = webview;
		layout = switcherlayout;
		helper = searchbarview;
	}

	public final WebView getWebView()
	{
		return webView;
	}
}
