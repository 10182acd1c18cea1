/*
 * Runnable that calls checkDictionaries on the given activity unless it is finishing or its dialog
 * field is already set.
 */
package com.torvibex;

final class ActivityStarter implements Runnable {
    final ActionBarActivity activity;

    ActivityStarter(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override public final void run() {
        if (!activity.isFinishing() && activity.dialog == null)
            activity.checkDictionaries();
    }
}
