/*
 * Dropdown popup listing search modes: show inflates tram_view, picks a compact or full adapter by
 * the brand's tram style, wires row clicks and shows the popup below the anchor. Adapters report
 * back through a TramPopupController, which records any opened info popup so dismissAll can close
 * both windows.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.TramStyle;

import tr.com.velriza.dictionaries.R;

public final class TramPopupWindow extends BasePopupWindow {
    InfoPopupWindow infoPopup;
    final View anchor;
    final View listAnchor;
    PopupListener listener = new TramPopupController(this);

    private TramPopupWindow(Context context, View anchor, View listAnchor) {
        super(context);
        this.anchor = anchor;
        // Without a separate list anchor, info popups are anchored to the main anchor.
        this.listAnchor = listAnchor != null ? listAnchor : anchor;
    }

    TramPopupWindow(Context context, View anchor, View listAnchor, byte unused) {
        this(context, anchor, listAnchor);
    }

    TramPopupWindow show(TramData data) {
        View view = LayoutInflater.from(context).inflate(R.layout.tram_view, null);
        ListView list = (ListView) view.findViewById(R.id.list);
        int style = BrandConfig.getInstance().getTramStyle(context);
        TramAdapter adapter;
        // COMPACT and COMPACT_DRAWER both get the CompactTramAdapter; any other style gets the
        // full TramAdapter.
        if (style != TramStyle.COMPACT && style != TramStyle.COMPACT_DRAWER) {
            adapter = new TramAdapter(context, data, listAnchor, listener);
        } else {
            adapter = new CompactTramAdapter(context, data, listAnchor, listener);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
        view.setOnKeyListener(new NoOpKeyListener(this));
        setContentView(view);
        setWindowLayoutMode(-2, -2);
        showAsDropDown(anchor);
        return this;
    }

    void dismissAll() {
        if (isShowing()) {
            dismiss();
        }
        // infoPopup stays null until an info icon has been clicked.
        if (infoPopup != null && infoPopup.isShowing()) {
            infoPopup.dismiss();
        }
    }
}
