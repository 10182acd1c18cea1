package tr.com.velriza.dictionaries.flashcard.ui.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RenderWebViewClient
extends WebViewClient {

   final CardRenderer renderer;

   RenderWebViewClient(final CardRenderer renderer) {
      super();
      this.renderer = renderer;
   }

   @Override
   public void onPageFinished(final WebView view,
         final String url) {

      super.onPageFinished(view,
                           url);

      // Locks the renderer so the queue is not changed concurrently with render, captureCard or
      // clear.
      synchronized (this.renderer) {

         if (url.contains("card://")) {
            // The task runs on the WebView's thread after the delay, not immediately inside this
            // callback.
            this.renderer.webView.postDelayed(new RefreshTask(this), 150L);
         } else if (!this.renderer.queue.isEmpty()) {
            final SortableEntry entry = (SortableEntry) this.renderer.queue.remove(0);
            this.renderer.renderRequest(entry);
         }
      }
   }
}
