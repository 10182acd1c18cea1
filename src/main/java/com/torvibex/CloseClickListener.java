/*
 * Click listener that finishes the OpenMarketActivity it was built with, on any click.
 */
package com.torvibex;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final OpenMarketActivity activity;

    CloseClickListener(OpenMarketActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        activity.finish();
    }
}
