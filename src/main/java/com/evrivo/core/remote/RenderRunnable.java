/*
 * Builds an offscreen WebView of the requested size, loads the session's HTML into it and attaches
 * a PictureListener that later captures the drawn page. The measure, layout and load steps must
 * run before the listener is attached, so the view already has its final size when its picture is
 * ready.
 */
package com.evrivo.core.remote;

import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

final class RenderRunnable implements Runnable {
    final RemoteLookup owner;
    final int widthval;
    final int heightval;
    final LookupSession callbackval;
    final Message messageval;
    final String methodval;
    
    RenderRunnable(final RemoteLookup owner, final int widthval, final int heightval, final LookupSession callbackval, final Message messageval,
            final String methodval) {
        this.owner = owner;
        this.widthval = widthval;
        this.heightval = heightval;
        this.callbackval = callbackval;
        this.messageval = messageval;
        this.methodval = methodval;
    }
    
    @Override
    public final void run() {
        // The service serves as the Context for the view.
        final WebView webView = new WebView(this.owner.service);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setVerticalFadingEdgeEnabled(true);
        // A 20 dp fading edge converted to pixels with the app's display metrics.
        webView.setFadingEdgeLength((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f,
               this.owner.service.getApplicationContext().getResources().getDisplayMetrics()));
        webView.setScrollBarStyle(0);
        webView.setVerticalScrollbarOverlay(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        // Both measure specs use the same mode with the requested sizes, and layout then places
        // the view at the origin with the measured size, giving it a size without attaching it to
        // a window.
        webView.measure(View.MeasureSpec.makeMeasureSpec(this.widthval, 1073741824),
                View.MeasureSpec.makeMeasureSpec(this.heightval, 1073741824));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.loadDataWithBaseURL("file:///", this.callbackval.getHtml(), "text/html", "utf-8", null);
        this.owner.service.helper.flush();
        // Attached after loading starts; the listener gets this runnable and the view, from which
        // the capture step reads the message, method and service.
        webView.setPictureListener(new PictureListener(this, webView));
    }
}
