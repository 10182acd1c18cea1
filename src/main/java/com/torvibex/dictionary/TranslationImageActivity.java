/*
 * Shows one article image or table full-screen in a WebView with pinch zoom, no zoom buttons and
 * the page fitted to the width. A table is read from the current dictionary as UTF-8 HTML;
 * anything else is wrapped in an img page at 100% width. The Up button closes the screen.
 */
package com.torvibex.dictionary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvibex.ActionBarActivity;

/**
 * A picture or table of an article on a full screen of its own, zoomable. The extra "url" names
 * it, the extra "tag" tells what it is ("img", "extimage" or "table").
 */
public class TranslationImageActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		// Without a url there is nothing to show, so the screen closes at once.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		WebView view = new WebView(this);
		WebSettings settings = view.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// A wide viewport with overview mode opens the page zoomed out to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		if ("table".equals(getIntent().getStringExtra("tag"))) {
			// A table link names the table's index among the base's data; the table is HTML.
			byte[] table = LaunchApplication.getInstance().getEngineController().getCurrentDictionary()
					.getWordBytes(Integer.parseInt(url), -1);
			// A missing table shows an empty page.
			view.loadDataWithBaseURL(null, table == null ? "" : new String(table, java.nio.charset.StandardCharsets.UTF_8),
					"text/html", "utf-8", null);
		} else {
			// The url is also the base URL, and it is HTML-encoded inside src so quotes or
			// ampersands stay within the attribute.
			view.loadDataWithBaseURL(url, "<html><body style=\"margin:0\"><img style=\"width:100%\" src=\""
					+ TextUtils.htmlEncode(url) + "\"/></body></html>", "text/html", "utf-8", null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
