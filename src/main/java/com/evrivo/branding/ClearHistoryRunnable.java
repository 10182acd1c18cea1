/*
 * Wraps a history table so that running it clears all its entries; confirmClearHistory hands it to
 * the dialog helper as the callback.
 */
package com.evrivo.branding;

import com.evrivo.core.folders.HistoryTable;

final class ClearHistoryRunnable implements Runnable {
    final VariantBranding owner;

    final HistoryTable callback;

    ClearHistoryRunnable(VariantBranding variant, HistoryTable ht) {
        super();
        this.owner = variant;
        this.callback = ht;
    }

    @Override
    public final void run() {
        this.callback.clearAll();
    }
}
