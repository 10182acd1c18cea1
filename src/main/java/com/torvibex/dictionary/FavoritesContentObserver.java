/*
 * Refreshes the favourites screen when notified, calling updateViews and then updateBreadCrumbs on
 * the activity; notifications arrive through the handler given to the constructor.
 */
package com.torvibex.dictionary;

import android.database.ContentObserver;
import android.os.Handler;

final class FavoritesContentObserver extends ContentObserver {
    final FavoritesActivity activity;

    FavoritesContentObserver(final FavoritesActivity activity, final Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public final void onChange(final boolean selfChange) {
        this.activity.updateViews();
        this.activity.updateBreadCrumbs();
    }
}
