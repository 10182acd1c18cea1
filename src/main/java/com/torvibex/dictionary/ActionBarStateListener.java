/*
 * Reacts to the find bar of a SearchActionBar being shown or hidden. History navigation is hidden
 * while search is visible. The combined container is resized by the same width rules as
 * ActionBarLayoutHelper. On wide layouts the icon of a TranslationActivity or ShareActivity is
 * adjusted. The owner, width mode and activity are fixed at construction.
 */
package com.torvibex.dictionary;

import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.R;

final class ActionBarStateListener implements VisibilityListener {
    final SearchActionBar owner;
    /**
     * True for the wide layout, where visible search fills the whole action bar instead of a fixed
     * 365 dp.
     */
    final boolean wide;
    final ActionBarActivity activity;

    ActionBarStateListener(SearchActionBar searchActionBar, boolean invalidateMenu, ActionBarActivity actionBarActivity) {
        owner = searchActionBar;
        wide = invalidateMenu;
        activity = actionBarActivity;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // History and search share the bar, so history is GONE exactly while search is visible and
        // returns when it closes.
        owner.historyBar.view.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (visible) {
            if (wide) {
                activity.getSupportActionBar().setCustomView(
                        owner.container,
                        new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            } else {
                activity.getSupportActionBar().setCustomView(
                        owner.container,
                        new ActionBar.LayoutParams((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                365.0f,
                                activity.getResources().getDisplayMetrics()),
                                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            }
        } else {
            activity.getSupportActionBar().setCustomView(
                    owner.container,
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
            );
        }

        // Only wide layouts on these two activities touch the icon. Showing search swaps in a
        // transparent drawable. Hiding it calls restoreIcon on TranslationActivity or
        // openDictionaryFlow on ShareActivity.
        if (wide && (activity instanceof TranslationActivity || activity instanceof ShareActivity)) {
            if (visible) {
                activity.getSupportActionBar().setIcon(R.drawable.transparent);
            } else if (activity instanceof TranslationActivity) {
                ((TranslationActivity) activity).restoreIcon();
            } else if (activity instanceof ShareActivity) {
                ((ShareActivity) activity).openDictionaryFlow();
            }
        }
    }
}
