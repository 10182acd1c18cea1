/*
 * When the unavailability dialog is dismissed, clears the activity's dialog field only if it still
 * holds that dialog, then calls fallbackOpenDictionary.
 */
package com.torvibex;

import tr.com.velriza.dictionaries.iap.DismissCallback;
import tr.com.velriza.dictionaries.iap.UnavailableDialog2;

final class ItemListener implements DismissCallback {
    final ActionBarActivity activity;

    ItemListener(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override public final void onDismiss(UnavailableDialog2 dialog) {
        if (activity.dialog == dialog) activity.dialog = null;
		activity.fallbackOpenDictionary();
    }
}
