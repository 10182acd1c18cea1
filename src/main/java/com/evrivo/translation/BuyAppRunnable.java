/*
 * Main-thread task posted by the bridge's buyApp that opens the store page for the application's
 * market id from the bridge host's activity.
 */
package com.evrivo.translation;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

final class BuyAppRunnable implements Runnable {
    final JsBridge2 bridge;

    BuyAppRunnable(JsBridge2 jsbridge) {
        bridge = jsbridge;
    }

    public final void run() {
        AppUtils.openMarketPage(bridge.host.activity,
                LaunchApplication.getMarketId());
    }
}
