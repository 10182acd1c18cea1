/*
 * Runnable that shows the Snackbar currently held by the given DismissibleSnackbar.
 */
package com.torvibex;

final class SnackbarActionRunnable implements Runnable {
    final DismissibleSnackbar snackbar;

    SnackbarActionRunnable(DismissibleSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override public final void run() {
        snackbar.snackbar.show();
    }
}
