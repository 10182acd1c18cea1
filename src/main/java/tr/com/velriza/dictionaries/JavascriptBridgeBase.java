/*
 * Abstract base whose single onresize method is exposed to JavaScript, so a WebView page can
 * report its content height.
 */
package tr.com.velriza.dictionaries;

import android.webkit.JavascriptInterface;

abstract class JavascriptBridgeBase {

	private JavascriptBridgeBase()
	{
    }

    JavascriptBridgeBase(byte b) {
        this();
    }

    @JavascriptInterface
    public abstract void onresize(int i);
}
