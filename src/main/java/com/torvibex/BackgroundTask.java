package com.torvibex;

final class BackgroundTask implements Runnable {
    final ActionBarActivity activity;

    BackgroundTask(ActionBarActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the update check off the posting thread; the activity field is not used here.
     */
    @Override public final void run() {
        ActionBarActivity.checkForUpdates();
    }
}
