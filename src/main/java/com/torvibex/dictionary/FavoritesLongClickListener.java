/*
 * A long press on any favourites row asks the activity to confirm clearing that row's item, and
 * reports the press as handled by always returning true.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemLongClickListener;
import com.evrivo.core.adapter.ListController;

final class FavoritesLongClickListener implements ItemLongClickListener {
    final FavoritesActivity activity;

    FavoritesLongClickListener(final FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(final ListController list, final int index) {
        this.activity.confirmClear((WordItem) list.getItemAt(index));
        return true;
    }
}
