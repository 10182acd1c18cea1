/*
 * Opens this app's store page through AppUtils, using the engine's activity and the market id that
 * LaunchApplication reports.
 */
package com.evrivo.translation;

import com.evrivo.core.AppUtils;
import com.torvibex.dictionary.LaunchApplication;

/**
 * goMarket() of the about page script: opens the store page of this app.
 */
final class MarketRunnable implements Runnable {
    final ShddJSEngine engine;

    MarketRunnable(ShddJSEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        AppUtils.openMarketPage(engine.activity, LaunchApplication.getMarketId());
    }
}
