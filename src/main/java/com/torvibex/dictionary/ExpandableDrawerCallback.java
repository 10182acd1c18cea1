/*
 * Links popup events back to its DrawerStateListener: dismissal rebinds the drawer's list and
 * closes all drawers, and a new popup is stored in the owner's dialog field.
 */
package com.torvibex.dictionary;

final class ExpandableDrawerCallback implements PopupListener {
    final DrawerStateListener owner;

    ExpandableDrawerCallback(DrawerStateListener owner) {
        this.owner = owner;
    }

    @Override
    public final void dismiss() {
        this.owner.refreshExpandableList();
        this.owner.drawer.closeDrawers();
    }

    @Override
    public final void setInfoPopup(InfoPopupWindow popup) {
        this.owner.dialog = popup;
    }
}
