/*
 * Holds the BufferInput so that the static clearSnackbar can be called on it when the action runs.
 */
package com.evrivo.search.input;

/**
 * Action of the clipboard snackbar: the bar closes and the input forgets it.
 */
final class SnackbarAction implements Runnable {
    final BufferInput owner;

    SnackbarAction(final BufferInput owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BufferInput.clearSnackbar(this.owner);
    }
}
