/*
 * Confirm action for the clear-history dialog: running it clears every entry of the history table
 * it was built with.
 */
package com.evrivo.branding;

import com.evrivo.core.folders.HistoryTable;

final class HistoryClearAction implements Runnable {
    final OxfordGrammarBranding branding;
    final HistoryTable history;

    HistoryClearAction(OxfordGrammarBranding branding, HistoryTable history) {
        this.branding = branding;
        this.history = history;
    }

    @Override
    public final void run() {
        this.history.clearAll();
    }
}
