/*
 * Calls the static BufferInput.clearSnackbar on the BufferInput it was built with; its body is the
 * same as SnackbarAction's.
 */
package com.evrivo.search.input;

/**
 * Forgets the clipboard snackbar when the activity pauses.
 */
final class PendingActionRunnable implements Runnable {
    final BufferInput owner;

    PendingActionRunnable(final BufferInput owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BufferInput.clearSnackbar(this.owner);
    }
}
