/*
 * Bridge for the preview fragment. Its web view stays invisible from construction until the page
 * script reports a finished render, and then onShown reveals it. Block changes fall through to the
 * base class's empty onChanged.
 */
package com.torvibex.dictionary;

import android.view.View;

final class HideBlocksPreviewBridge extends HideBlocksBridge
{

	@SuppressWarnings("hiding")
	final SettingsHideBlocksPreviewFragment fragment;

	HideBlocksPreviewBridge(SettingsHideBlocksPreviewFragment fragment)
	{
		super();
		this.fragment = fragment;
		// hide the webview until a rendering callback comes
		fragment.webView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void onShown()
	{
		fragment.webView.setVisibility(View.VISIBLE);
	}

}
