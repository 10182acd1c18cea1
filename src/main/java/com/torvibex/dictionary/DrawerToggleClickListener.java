/*
 * Toggles a drawer panel on click: opens the given view's drawer when it is closed, otherwise
 * closes the drawers.
 */
package com.torvibex.dictionary;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggleClickListener implements View.OnClickListener {
    final DrawerLayout drawer;
    final View view;
    final WordsFragmentDictionary dictionary;

    DrawerToggleClickListener(WordsFragmentDictionary dictionary, DrawerLayout drawer, View view) {
        this.dictionary = dictionary;
        this.drawer = drawer;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        if(!this.drawer.isDrawerOpen(this.view)) {
            this.drawer.openDrawer(this.view);
        } else {
            // closeDrawers shuts every panel in the layout, not only the one tracked here.
            this.drawer.closeDrawers();
        }

    }
}
