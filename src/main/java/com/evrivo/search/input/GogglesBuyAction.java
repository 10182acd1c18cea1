/*
 * Starts the purchase flow for the current product, casting the Goggles input's plain Activity to
 * ActionBarActivity; GogglesInput uses it as the callback of its demo error dialog.
 */
package com.evrivo.search.input;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

final class GogglesBuyAction implements Runnable {
    final GogglesInput owner;
    
    GogglesBuyAction(final GogglesInput owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        AppUtils.startBuyFlow((ActionBarActivity)this.owner.activity, LaunchApplication.getCurrentProduct());
    }
}
