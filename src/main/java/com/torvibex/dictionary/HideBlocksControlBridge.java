package com.torvibex.dictionary;

import android.view.View;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import tr.com.velriza.dictionaries.HiddenBlocks;

/**
 * Handles block changes made in the control mode and mirrors them in the
 * preview.
 */
final class HideBlocksControlBridge extends HideBlocksBridge
{

	@SuppressWarnings("hiding")
	final SettingsHideBlocksControlFragment fragment;

	HideBlocksControlBridge(SettingsHideBlocksControlFragment fragment)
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
		// The menu is rebuilt once the control page is ready.
		fragment.activity.supportInvalidateOptionsMenu();
	}

	@Override
	@JavascriptInterface
	protected final void onChanged(String name, boolean hidden)
	{
		// The setting is stored first and then mirrored into the preview. The name goes into the
		// script as a quoted JS string.
		HiddenBlocks.forProduct(LaunchApplication.getCurrentProduct()).setHidden(name, hidden);
		if (fragment.previewHost != null)
		{
			fragment.previewHost.getWebView().loadUrl("javascript:{hbs.hideAll(" + JSONObject.quote(name) + ", " + hidden + ");}");
		}
	}

}
