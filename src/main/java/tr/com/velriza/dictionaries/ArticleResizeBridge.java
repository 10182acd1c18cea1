/*
 * JavaScript bridge for the article preview WebView. The page reports its content height through
 * onresize. The height is scaled to device pixels and posted to ResizeHandler, which resizes the
 * WebView on the handler's own thread.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

final class ArticleResizeBridge extends JavascriptBridgeBase {

    private Handler handler;
    final Context context;
    final FontSettingsController controller;
    private float density;

    ArticleResizeBridge(FontSettingsController fontsettingscontroller, Context context1) {
        super((byte) 0);
        controller = fontsettingscontroller;
        context = context1;
        density = context1.getResources().getDisplayMetrics().density;
        // The handler binds to the looper of the thread that builds the bridge, while WebView
        // invokes JavaScript interface methods on a different thread.
        handler = new ResizeHandler(this);
    }

    @Override
    @JavascriptInterface
    public final void onresize(int height) {
        // The page gives CSS pixels. Multiplying by density and rounding up gives device pixels,
        // for example 100 at density 1.5 becomes 150, carried as the message's what code.
        handler.sendEmptyMessage((int)Math.ceil((float)height * density));
    }
}
