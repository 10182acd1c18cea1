/*
 * Supplies the three rows of the history filter popup: the source language name, "both directions"
 * and the target language name. Each row shows a check view, and only the row at selectedIndex
 * gets the selected check icon. Language labels are string resources named "lang_" plus the
 * language code, found by name at runtime.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

final class FilterPopupAdapter extends BaseAdapter {

    ArrayList items;
    Context context;
    LayoutInflater inflater;
    int selectedIndex;
    final HistoryActivity historyActivity;

    public FilterPopupAdapter(HistoryActivity historyActivity, Context context, Dictionary2 language, int selectedIndex) {
        this.items = new ArrayList();
        this.historyActivity = historyActivity;
        // If no string resource named lang_<code> exists, getIdentifier returns 0, and getString
        // then throws Resources.NotFoundException.
        this.items.add(historyActivity.getResources().getString(
                historyActivity.getResources().getIdentifier(
                        String.format("lang_%s", language.langFrom),
                        "string",
                        historyActivity.getPackageName())));
        // This row order defines the meaning of the positions that FilterItemClickListener acts
        // on: 0 for from, 1 for both, 2 for to.
        this.items.add(context.getResources().getString(R.string.both_directions));
        this.items.add(historyActivity.getResources().getString(
                historyActivity.getResources().getIdentifier(
                        String.format("lang_%s", language.langTo),
                        "string",
                        historyActivity.getPackageName())));
        // The inflater comes from the context passed in, while the language labels are read
        // through historyActivity.
        this.context = context;
        this.inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (String) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView, so the selected icon set
        // below can never appear on a recycled row at another position.
        convertView = this.inflater.inflate(R.layout.popup_filter_item, parent, false);
        // The check view is shown on every row. Only the row whose position equals selectedIndex
        // has its image replaced; the other rows keep whatever image the layout gives them.
        convertView.findViewById(R.id.check).setVisibility(View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.label)).setText((CharSequence) this.items.get(position));
        if (position == this.selectedIndex) {
            ((ImageView) convertView.findViewById(R.id.check)).setImageResource(R.drawable.icn_check_sel);
        }
        return convertView;
    }
}
