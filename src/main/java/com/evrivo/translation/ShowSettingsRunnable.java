/*
 * Deferred task that opens the store page for the application's market id from the bridge
 * translation's activity when run.
 */
package com.evrivo.translation;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

final class ShowSettingsRunnable
    implements Runnable
{
    final JsBridge host;
    ShowSettingsRunnable(JsBridge jsbridge)
    {
        host = jsbridge;
    }

    public final void run()
    {
        AppUtils.openMarketPage(host.translation.activity, LaunchApplication.getMarketId());
    }
}
