/*
 * Backs the sort-order popup with one row per SortOrder constant, marking the row of the current
 * order with the selected check icon.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tr.com.velriza.dictionaries.R;

final class FilterAdapter extends ArrayAdapter {
    final FavoritesActivity activity;
    LayoutInflater inflater;
    int selectedIndex;

    FilterAdapter(final FavoritesActivity activity, final Context context, final SortOrder sortOrder) {
        super(context, 0, SortOrder.values());
        this.activity = activity;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Adapter positions follow values(), which are in ordinal order, so the ordinal is the
        // position of that order's row.
        this.selectedIndex = sortOrder.ordinal();
    }

    @Override
    public final View getView(final int n, View v, final ViewGroup viewGroup) {
        // A fresh row is inflated on every call, so a selected icon on a recycled view cannot
        // carry over to another row.
        v = this.inflater.inflate(R.layout.popup_filter_item, viewGroup, false);
        v.findViewById(R.id.check).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.label)).setText(((SortOrder) this.getItem(n)).getLabel());
        if (n == this.selectedIndex) {
            ((ImageView) v.findViewById(R.id.check)).setImageResource(R.drawable.icn_check_sel);
        }
        return v;
    }
}
