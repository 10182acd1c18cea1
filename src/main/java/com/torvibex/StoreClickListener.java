/*
 * Click listener that opens the market page for this app's own package name through
 * AppUtils.openMarketPage, then finishes the activity.
 */
package com.torvibex;

import android.view.View;

import com.evrivo.core.AppUtils;

final class StoreClickListener implements View.OnClickListener {
    final OpenMarketActivity activity;

    StoreClickListener(OpenMarketActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        AppUtils.openMarketPage(activity, activity.getPackageName());
        activity.finish();
    }
}
