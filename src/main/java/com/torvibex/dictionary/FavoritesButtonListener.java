/*
 * Click handler that calls the activity's popFolder on every click of the view it is attached to.
 */
package com.torvibex.dictionary;

import android.view.View;

final class FavoritesButtonListener implements View.OnClickListener {
    final FavoritesActivity activity;

    FavoritesButtonListener(final FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.popFolder();
    }
}
