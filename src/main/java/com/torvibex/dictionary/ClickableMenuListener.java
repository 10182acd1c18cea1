/*
 * Turns a click on a clickable view into a synthetic ActionMenuItem carrying the view's id. The
 * options handler then treats it as a menu selection, and non-clickable views are ignored.
 */
package com.torvibex.dictionary;

import android.support.v7.view.menu.ActionMenuItem;
import android.view.View;

final class ClickableMenuListener implements View.OnClickListener {
    final TranslationFragment fragment;

    ClickableMenuListener(TranslationFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public final void onClick(View view) {
        if (view.isClickable()) {
            fragment.onOptionsItemSelected(new ActionMenuItem(fragment.activity,
                    0, view.getId(), 0, 0, null));
        }
    }
}
