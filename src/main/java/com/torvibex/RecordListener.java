/*
 * When the result dialog closes, clears the activity's dialog field only if it still holds that
 * dialog, then calls onDictionaryReady.
 */
package com.torvibex;

import tr.com.velriza.dictionaries.iap.ResultDialog;
import tr.com.velriza.dictionaries.iap.ResultCallback;

final class RecordListener implements ResultCallback {
    final ActionBarActivity activity;

    RecordListener(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override public final void onDialogClosed(ResultDialog dialog) {
        if (activity.dialog == dialog) activity.dialog = null;
        activity.onDictionaryReady();
    }
}
