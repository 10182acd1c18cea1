/*
 * Broadcast receiver that refreshes the drawer adapter of its MainNavDrawerActivity on each
 * broadcast delivered to it.
 */
package com.torvibex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NavRefreshReceiver extends BroadcastReceiver {
    final MainNavDrawerActivity activity;

    NavRefreshReceiver(MainNavDrawerActivity activity) {
        this.activity = activity;
    }

    @Override public final void onReceive(Context context, Intent intent) {
        activity.getDrawerHelper().refreshAdapter();
    }
}
