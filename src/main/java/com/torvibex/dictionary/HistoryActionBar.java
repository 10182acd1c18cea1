/*
 * A NavigationBar built from the actionbar_in_history layout, inflated without a parent, whose
 * listener receives back and forward clicks.
 */
package com.torvibex.dictionary;

import android.view.LayoutInflater;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.R;

final class HistoryActionBar extends NavigationBar {
    HistoryActionBar(ActionBarActivity actionBarActivity, NavigationListener navigationListener) {
        super(actionBarActivity, LayoutInflater.from(actionBarActivity).inflate(R.layout.actionbar_in_history, null), navigationListener, (byte) 0);
    }
}
