/*
 * Reacts to a navigation drawer opening and closing. The constructor and each opening rebind the
 * expandable list in the drawer view through the fragment, passing an ExpandableDrawerCallback
 * that can store an info popup in the dialog field. Closing dismisses that popup if it is still
 * showing and notifies the activity.
 */
package com.torvibex.dictionary;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.Collection;
import java.util.LinkedList;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.Dictionary2;

final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    final Dictionary2 methodHandler;
    final LinkedList list;
    final DrawerLayout drawer;
    final View view;
    final WordsFragmentDictionary dictionary;

    /**
     * Set by ExpandableDrawerCallback.setInfoPopup; stays null until a popup is recorded.
     */
    InfoPopupWindow dialog;

    /**
     * Field initializers run before the constructor body, so the callback exists when the
     * constructor calls refreshExpandableList.
     */
    PopupListener callback = new ExpandableDrawerCallback(this);

    final Collection collection;

    DrawerStateListener(WordsFragmentDictionary dictionary, DrawerLayout drawer, View view, LinkedList list, Dictionary2 methodHandler, Collection collection) {
        this.dictionary = dictionary;
        this.drawer = drawer;
        this.view = view;
        this.list = list;
        this.methodHandler = methodHandler;
        this.collection = collection;
        this.refreshExpandableList();
    }

    final void refreshExpandableList() {
        this.dictionary.bindExpandableList((ExpandableListView)this.view, this.list, this.methodHandler, this.collection, this.callback);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if(this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        this.dictionary.wordsActivity.onDrawersClosed();
        // Skips the menu refresh while the activity is finishing.
        if(!this.dictionary.wordsActivity.isFinishing()) {
            this.dictionary.wordsActivity.supportInvalidateOptionsMenu();
        }

    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Rebinds on every opening, then hides the keyboard using the drawer's list view.
        this.refreshExpandableList();
        DictionaryUtils.hideKeyboard(this.view);
        this.dictionary.wordsActivity.supportInvalidateOptionsMenu();
        this.dictionary.wordsActivity.closeDrawer(drawerView);
    }
}
