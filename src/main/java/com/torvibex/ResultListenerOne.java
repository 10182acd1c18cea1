/*
 * When the unavailable dialog reports, clears the activity's dialog field only if it still holds
 * that dialog, then continues with onDictionaryReady.
 */
package com.torvibex;

import tr.com.velriza.dictionaries.iap.UnavailableCallback;
import tr.com.velriza.dictionaries.iap.UnavailableDialog;

final class ResultListenerOne implements UnavailableCallback {
    final ActionBarActivity activity;

    ResultListenerOne(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override public final void onUnavailable(UnavailableDialog dialog) {
        if (activity.dialog == dialog) activity.dialog = null;
		activity.onDictionaryReady();
    }
}
