/*
 * Object exposed to page JavaScript. WebView invokes its annotated methods off the UI thread, so
 * translate, showPopup and buyApp post a Runnable to a main-looper handler, while the other
 * methods answer on the calling thread. The highlight colour is turned into a CSS rgba string
 * once, in the constructor.
 */
package com.evrivo.translation;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

// JavaScript fields and their methods
public final class JsBridge2 {
    final TranslationFragment host;
    private Handler handler;
    // Cache color
    private final String colorValue;

    public JsBridge2(TranslationFragment translationFragment, Context context) {
        host = translationFragment;
        // Bound to the main looper so posted tasks run on the UI thread.
        handler = new Handler(context.getMainLooper());
        int colorInt = AppUtils.getHighlightColor(context);
        // Splits the ARGB int into channels and lowers alpha by 40 before scaling it to a
        // fraction; e.g. 0xFF336699 gives rgba(51,102,153,0.84313726).
        colorValue = new StringBuilder()
                .append("rgba(")
                .append(Integer.toString(colorInt >>> 16 & 255)).append(",")
                .append(Integer.toString(colorInt >>> 8 & 255)).append(",")
                .append(Integer.toString(colorInt & 255)).append(",")
                .append(Float.toString(((colorInt >>> 24) - 40F) / 255F)).append(")").toString();
    }

    /** Translates the text in the language of the given style on the main thread. */
    @JavascriptInterface public final void translate(final String text, final String styleIndex) {
        handler.post(new TranslateRunnable(this, text, styleIndex));
    }

    @JavascriptInterface public final void showPopup(int x, int y) {
        handler.post(new PopupRunnable(this, x, y));
    }

    @JavascriptInterface public final void buyApp() {
        handler.post(new BuyAppRunnable(this));
    }

    @JavascriptInterface public final void onSwitchStateChanged() {
        // Called directly on the JavaScript thread, unlike the posted calls above.
        host.onSwitchStateChanged();
    }

    @JavascriptInterface public final void onSwitchBlockInfoReceived(String jsonData) {
        try {
            new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface public final boolean isSwitchControlAffectedByAppSettings(final int thematic) {
        // Answered synchronously, so the script receives the boolean as the call's return value.
        return BrandConfig.getInstance().isSwitchAffectedByAppSettings(thematic);
    }

    @JavascriptInterface public final String color() {
        return colorValue;
    }

    @JavascriptInterface public final void log(String message) {
        Log.e("shdd", "js: " + message);
    }
}
