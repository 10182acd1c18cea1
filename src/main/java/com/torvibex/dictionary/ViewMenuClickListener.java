/*
 * Replays a click on a clickable view as a menu selection, wrapping the view's id in a synthetic
 * ActionMenuItem for onOptionsItemSelected. Views that are not clickable are skipped.
 */
package com.torvibex.dictionary;

import android.support.v7.view.menu.ActionMenuItem;
import android.view.View;

final class ViewMenuClickListener implements View.OnClickListener {
    final TranslationFragment fragment;

    ViewMenuClickListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
    }

    @Override
    public final void onClick(View view) {
        if (view.isClickable()) {
            fragment.onOptionsItemSelected(new ActionMenuItem(fragment.activity,
                    0, view.getId(), 0, 0, null));
        }
    }
}
