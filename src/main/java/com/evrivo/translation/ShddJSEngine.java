/*
 * JavaScript-exposed object whose two calls each post a Runnable to a fresh main-looper Handler,
 * so the market and mail actions run on the UI thread; mailTo hands its two strings on unchanged.
 */
package com.evrivo.translation;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

public class ShddJSEngine {
    final Activity activity;

    public ShddJSEngine(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void goMarket() {
        new Handler(activity.getMainLooper()).post(new MarketRunnable(this));
    }

    @JavascriptInterface
    public void mailTo(String s, String s1) {
        new Handler(activity.getMainLooper()).post(new MailRunnable(this, s, s1));
    }
}
