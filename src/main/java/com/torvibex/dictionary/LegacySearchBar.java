/*
 * The LegacyFindBar that SearchActionBar picks below API level 16. It forwards its arguments
 * unchanged to the parent and, on each find visibility change, resizes its action bar view through
 * ActionBarLayoutHelper.
 */
package com.torvibex.dictionary;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;

final class LegacySearchBar extends LegacyFindBar {
    LegacySearchBar(ActionBarActivity actionBarActivity, ImageView imageView, ViewGroup viewGroup, WebView webView, VisibilityListener visibilityListener, HintProvider hintProvider, boolean invalidateMenu) {
        super(actionBarActivity, imageView, viewGroup, webView, visibilityListener, hintProvider, invalidateMenu);
    }

    @Override
    final void onFindVisibility(boolean visible) {
        ActionBarLayoutHelper.applySearchLayout(this, visible);
    }
}
