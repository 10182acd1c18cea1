/*
 * Starts the purchase flow for the current product from the buffer input's activity; BufferInput
 * uses it as the callback of its demo error dialog.
 */
package com.evrivo.search.input;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

final class BufferBuyAction implements Runnable {
    final BufferInput owner;
    
    BufferBuyAction(final BufferInput owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        AppUtils.startBuyFlow(this.owner.activity, LaunchApplication.getCurrentProduct());
    }
}
