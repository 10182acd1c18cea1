/*
 * Sizes the action bar custom view that holds a FindBar's container. The size depends on whether
 * search is visible and whether the layout is wide. Every case anchors the view to the right and
 * fills the bar's height.
 */
package com.torvibex.dictionary;

import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

final class ActionBarLayoutHelper {
    /**
     * When visible, invalidateMenu picks full width or a fixed 365 dp, and hidden search wraps its
     * content. The dp value becomes pixels by display density; at density 2.0 the width is 730 px.
     */
    static void applySearchLayout(FindBar findBar, boolean visible) {
        if (visible) {
            if (findBar.invalidateMenu) {
                findBar.activity.getSupportActionBar().setCustomView(
                        findBar.container,
                        new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
                );
            } else {
                findBar.activity.getSupportActionBar().setCustomView(
                        findBar.container,
                        new ActionBar.LayoutParams((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 365.0f,
                                findBar.activity.getResources().getDisplayMetrics()),
                                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
                );
            }
        } else {
            findBar.activity.getSupportActionBar().setCustomView(
                    findBar.container,
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
            );
        }
    }
}
