/*
 * Draws search-mode rows in a compact form, reusing the tram_item layout but hiding the check and
 * type icons, marking the selected mode only by a highlighted row background and applying drawer
 * branding to every row. Row and info-icon clicks are still handled by TramAdapter.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivo.core.AppUtils;
import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.R;

final class CompactTramAdapter extends TramAdapter {
    public CompactTramAdapter(Context context, TramData data, View anchor, PopupListener listener) {
        super(context, data, anchor, listener);
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        SearchMode mode = (SearchMode) getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tram_item,  parent, false);
        }

        convertView.findViewById(R.id.check).setVisibility(View.GONE);
        convertView.findViewById(R.id.type).setVisibility(View.GONE);

        // Identity comparison: only the exact object held as selected gets the highlight colour;
        // every other row, and all rows when nothing is selected, get a transparent background.
        int colorRes = selected != null && selected == mode ? R.color.drawer_list_item_sel_bg : android.R.color.transparent;
        convertView.setBackgroundDrawable(AppUtils.createListItemDrawable(context, resources.getColor(colorRes)));

        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(mode.titleRes);

        ImageView info = (ImageView) convertView.findViewById(R.id.info);
        info.setOnClickListener(this);
        info.setTag(mode);

        DrawerController.applyBranding(convertView, name, context);
        return convertView;
    }
}
