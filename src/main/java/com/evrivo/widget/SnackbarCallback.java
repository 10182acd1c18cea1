package com.evrivo.widget;

/**
 * Told when a Snackbar leaves the screen. The event is DISMISS_EVENT_ACTION (1) when its action
 * was pressed, DISMISS_EVENT_TIMEOUT when its time ran out and DISMISS_EVENT_MANUAL when dismiss
 * was called.
 */
public abstract class SnackbarCallback {
    public static final int DISMISS_EVENT_ACTION = 1;
    public static final int DISMISS_EVENT_TIMEOUT = 2;
    public static final int DISMISS_EVENT_MANUAL = 3;

    public void onShown(Snackbar snackbar) {
    }

    public void onDismissed(Snackbar snackbar, int event) {
    }
}
