/*
 * A Runnable that goes three owner links up from its PenReaderSuccessAction and calls refresh() on
 * the callback it finds there.
 */
package com.evrivo.search.input;

/**
 * Refreshes the search screen once the handwriting data has been downloaded.
 */
final class PenReaderPostAction implements Runnable {
    final PenReaderSuccessAction owner;

    PenReaderPostAction(final PenReaderSuccessAction owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.owner.callback.refresh();
    }
}
