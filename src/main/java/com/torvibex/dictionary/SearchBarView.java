/*
 * Builds the find bar of one swipe page: it inflates page_search_bar, puts it first in the page's
 * container and wraps it in a FindBar that searches that page's WebView. Which FindBar is used
 * depends on the API level, and the bar's "active" view gets a CloseClickListener for the same
 * panel.
 */
package com.torvibex.dictionary;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvibex.ActionBarActivity;
import com.evrivo.widget.WebView;

import tr.com.velriza.dictionaries.R;

/**
 * Find-in-page bar of one swipe page: the open button and the bar are put on top of the page and
 * search only that page's WebView. panelView is the bar itself, hidden when the page is reused.
 */
final class SearchBarView {
    final FindBar searchPanel;
    final View panelView;

    SearchBarView(ActionBarActivity activity, LinearLayout container, WebView webView, HintProvider hintProvider) {
        View view = activity.getLayoutInflater().inflate(R.layout.page_search_bar, container, false);
        // Index 0 places the bar above any page content already in the container.
        container.addView(view, 0);
        ImageView openButton = (ImageView) view.findViewById(R.id.search);
        FindBar panel;
        // As in the tablet toolbar, API 16 and up gets ModernSearchPanel.
        if (Build.VERSION.SDK_INT >= 16) {
            panel = new ModernSearchPanel(activity, openButton, (ViewGroup) view, webView, hintProvider, (byte) 0);
        } else {
            panel = new FallbackSearchPanel(activity, openButton, (ViewGroup) view, webView, hintProvider, (byte) 0);
        }
        // barView is read from the panel after it is built, so the close listener and panelView
        // refer to the same bar.
        panel.barView.findViewById(R.id.active).setOnClickListener(new CloseClickListener(panel));
        this.searchPanel = panel;
        this.panelView = panel.barView;
    }
}
