/*
 * Drawer item kinds, each supplying its click handling and row view; only product rows react to
 * clicks. Rows reuse the convertView the list passes in, or else are inflated from the matching
 * layout.
 */
package com.torvibex.dictionary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tr.com.velriza.dictionaries.R;

/**
 * Item types of the share screen's drawer. A product row marks itself selected and leaves the
 * opening of its dictionary (DrawerLoadRunnable) as the list tag, which ShareDrawerToggle runs once
 * the drawer is closed. ShareActivity points activity at itself for every incoming intent.
 */
enum DrawerGroup {
    MY_DICTIONARIES,
    MY_DICTIONARIES_PRODUCT {
        @Override
        void onItemClick(DrawerItem item) {
            // Clicking the row already selected does nothing, so no second load is queued.
            if (activity.selectedItem == item) {
                return;
            }
            activity.selectedItem = item;
            activity.drawerList.setTag(new DrawerLoadRunnable(activity, item));
        }
    };

    /**
     * Each enum constant exists once per process, so this field is shared by every drawer and must
     * be set before onItemClick runs.
     */
    ShareActivity activity;

    void onItemClick(DrawerItem item) {
    }

    /**
     * Inflating with attachToRoot false lets the list view attach the row itself.
     */
    View createChildView(LayoutInflater inflater, View convertView, ViewGroup parent, DrawerItem item) {
        return convertView != null ? convertView : inflater.inflate(R.layout.mdrawer_list_item_product, parent, false);
    }

    static View createGroupView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : inflater.inflate(R.layout.mdrawer_list_item_group, parent, false);
    }
}
