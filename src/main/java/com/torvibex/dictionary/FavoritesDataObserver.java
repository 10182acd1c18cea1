/*
 * Forwards data-set changes from an adapter to the activity's content observer, so both kinds of
 * change run the same refresh; nothing happens while that observer is null.
 */
package com.torvibex.dictionary;

import android.database.DataSetObserver;

final class FavoritesDataObserver extends DataSetObserver {
    final FavoritesActivity activity;

    FavoritesDataObserver(final FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        if (this.activity.contentObserver != null) {
            this.activity.contentObserver.onChange(false);
        }

    }
}
