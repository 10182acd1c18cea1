package com.torvibex.dictionary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

/**
 * Item types of the share screen's drawer. A product row marks itself selected and leaves the
 * opening of its dictionary as the list tag, which ShareDrawerToggle runs once the drawer is
 * closed. ShareActivity points activity at itself for every incoming intent.
 */
enum DrawerGroup {
    MY_DICTIONARIES,
    MY_DICTIONARIES_PRODUCT {
        @Override
        void onItemClick(final DrawerItem item) {
            final ShareActivity share = activity;
            if (share.selectedItem == item) {
                return;
            }
            share.selectedItem = item;
            share.drawerList.setTag(new Runnable() {
                @Override
                public void run() {
                    share.openDictionary((Dictionary2) item.tag);
                }
            });
        }
    };

    ShareActivity activity;

    void onItemClick(DrawerItem item) {
    }

    View createChildView(LayoutInflater inflater, View convertView, ViewGroup parent, DrawerItem item) {
        return convertView != null ? convertView : inflater.inflate(R.layout.mdrawer_list_item_product, parent, false);
    }

    static View createGroupView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : inflater.inflate(R.layout.mdrawer_list_item_group, parent, false);
    }
}
