package com.torvibex;

final class BackgroundTask implements Runnable {
    final ActionBarActivity activity;

    BackgroundTask(ActionBarActivity activity) {
        this.activity = activity;
    }

    /**
     * Re-arms the exit warning (TIMED): the next back press warns again; the activity field is not
     * used here.
     */
    @Override public final void run() {
        ActionBarActivity.exitWarningShown = false;
    }
}
