/*
 * Applies the sort order picked in the popup. It stores the order on the activity and saves its
 * ordinal to settings. When an adapter exists it re-sorts and redraws the list, and it closes the
 * popup in every case.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.AdapterView;

import com.evrivo.core.SettingsStore;

final class FilterItemClickListener2 implements AdapterView.OnItemClickListener {
    final FavoritesActivity activity;
    final FilterAdapter adapter;

    FilterItemClickListener2(final FavoritesActivity activity, final FilterAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(final AdapterView list, final View view, final int index, final long id) {
        this.activity.sortOrder = (SortOrder) this.adapter.getItem(index);
        // The order is saved as an ordinal, so reordering the SortOrder constants changes what a
        // stored value means.
        SettingsStore.getSettingsPreferences(this.activity).edit().putInt("favorites_order", this.activity.sortOrder.ordinal()).apply();
        if (this.activity.wordAdapter != null) {
            this.activity.wordAdapter.changeSortOrder(this.activity.sortOrder);
            this.activity.updateViews();
        }

        this.activity.filterPopup.dismiss();
    }
}
