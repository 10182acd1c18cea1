/*
 * Builds the action bar custom view that pairs a web page find bar with history navigation. The
 * find bar type depends on the API level. An ActionBarStateListener resizes the bar and toggles
 * history when search visibility changes. Both bars sit side by side in a horizontal container,
 * which attach installs in the support action bar, wrapped and aligned right.
 */
package com.torvibex.dictionary;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.R;

final class SearchActionBar {
    public final FindBar searchBar;
    public final NavigationBar historyBar;
    public final ActionBarActivity activity;
    /**
     * Holds the find bar's container, then the history view; ActionBarStateListener resizes this
     * container through its owner.
     */
    LinearLayout container;

    public SearchActionBar(ActionBarActivity actionBarActivity, WebView webView, NavigationListener navigationListener, HintProvider hintProvider, boolean invalidateMenu) {
        activity = actionBarActivity;
        // Built first because the find bar takes it as its visibility listener. It reads
        // historyBar and container from this object, which are set only further down, so a
        // callback during construction would find them null.
        VisibilityListener stateListener = new ActionBarStateListener(this, invalidateMenu, actionBarActivity);
        final LayoutInflater layoutInflater = LayoutInflater.from(actionBarActivity);
        ViewGroup searchActionBar = (ViewGroup) layoutInflater.inflate(R.layout.actionbar_in_websearch, null);
        ImageView icon = (ImageView) searchActionBar.findViewById(R.id.search);
        this.searchBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? new JellyBeanSearchBar(actionBarActivity, icon, searchActionBar, webView, stateListener, hintProvider, invalidateMenu)
                : new LegacySearchBar(actionBarActivity, icon, searchActionBar, webView, stateListener, hintProvider, invalidateMenu);
        this.historyBar = new HistoryActionBar(actionBarActivity, navigationListener);
        container = new LinearLayout(this.activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 gives the search bar all width left after history.
        container.addView(this.searchBar.container, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        container.addView(this.historyBar.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void attach() {
        // A container that already has a parent is left alone, so repeated calls keep the existing
        // custom view.
        if (container.getParent() == null) {
            activity.getSupportActionBar().setCustomView(
                    container,
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
            );
        }
    }
}
