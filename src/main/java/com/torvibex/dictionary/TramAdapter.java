/*
 * Adapter listing SearchMode choices for the tram popup. Rows show check and type icons that
 * switch to selected variants for the selected mode, plus an info icon whose click opens an
 * InfoPopupWindow below the anchor. Tapping a row reports the mode to the WordSelectListener and
 * dismisses the popup through the PopupListener.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivo.search.SearchMode;

import java.util.Arrays;

import tr.com.velriza.dictionaries.R;

class TramAdapter extends ArrayAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected Context context;
    private PopupListener listener;
    protected Object selected;
    private WordSelectListener selectListener;
    protected LayoutInflater inflater;
    protected Resources resources;
    private View anchor;

    public TramAdapter(Context context, TramData initialData, View anchor, PopupListener listener) {
        // Arrays.asList wraps the items array as a fixed-size list, so adding or removing items on
        // this adapter throws.
        super(context, R.layout.tram_item, Arrays.asList(initialData.items));
        this.context = context;
        selected = initialData.selected;
        inflater = LayoutInflater.from(this.context);
        resources = this.context.getResources();
        this.anchor = anchor;
        this.listener = listener;
        selectListener = initialData.listener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SearchMode item = (SearchMode) getItem(position);
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tram_item,  parent, false);
        }

        // With no selected mode the check column disappears; otherwise every row shows a check,
        // with the selected row's check highlighted.
        if (selected == null) {
            convertView.findViewById(R.id.check).setVisibility(View.GONE);
        } else {
            ((ImageView)convertView.findViewById(R.id.check))
                    .setImageResource(selected == item ? R.drawable.icn_check_sel : R.drawable.icn_check);
        }

        ((ImageView)convertView.findViewById(R.id.type))
                .setImageResource(selected == item ? item.selectedIconRes : item.iconRes);

        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(item.titleRes);
        name.setTextColor(resources.getColor(selected == item ? R.color.tram_list_label_color_sel : R.color.tram_list_label_color));
        ImageView info = (ImageView) convertView.findViewById(R.id.info);
        info.setOnClickListener(this);
        // The tag carries the mode to onClick, since this one listener serves every row's info
        // icon.
        info.setTag(item);
        convertView.setContentDescription(item.label);
        return convertView;
    }

    public void onClick(View v) {
        // A new info popup is created for each click; handing it to the listener lets the tram
        // popup close it together with itself.
        InfoPopupWindow popup = new InfoPopupWindow(context, (byte) 0);
        popup.show((SearchMode) v.getTag(), anchor);
        if (listener != null) {
            listener.setInfoPopup(popup);
        }
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        SearchMode mode = (SearchMode) getItem(position);
        // selectListener comes from TramData and is called without a null check, so TramData must
        // carry a listener.
        selectListener.onWordSelected(mode);

        if (listener != null) {
            listener.dismiss();
        }
    }
}
