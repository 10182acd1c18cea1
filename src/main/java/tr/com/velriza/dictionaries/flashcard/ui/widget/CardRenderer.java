package tr.com.velriza.dictionaries.flashcard.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import com.torvibex.dictionary.LaunchApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.flashcard.model.CardEntry;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;

/**
 * This class performs rendering of card html data into files with png format. It
 * uses simple queue for asynchronous rendering. Rendered data pass to
 * ResultListener that is identified by card id.
 */
public final class CardRenderer {

   /**
    * In any case it should be single thread!
    */
   private final static Executor executor = Executors.newSingleThreadExecutor();

   /**
    * Maps card id to a pair of the card and its listener; an entry is removed when its page is
    * captured.
    */
   private final Map pending = new ConcurrentHashMap();

   /**
    * Waiting requests; the front is taken first, and it is only changed under this object's lock.
    */
   final List queue = new LinkedList();

   /**
    * True while a page is loading or waiting for capture; new requests are queued then instead of
    * loaded.
    */
   private final AtomicBoolean busy = new AtomicBoolean();

   final WebView webView;

   public CardRenderer(final WebView webView) {

      this.webView = webView;
      this.webView.setVerticalScrollBarEnabled(false);
      this.webView.setHorizontalScrollBarEnabled(false);
      this.webView.setBackgroundColor(Color.TRANSPARENT);

      this.busy.set(false);

      webView.setWebViewClient(new RenderWebViewClient(this));
   }

   /**
    * Writes to the external cache when storage is mounted, else to the internal cache; it throws
    * when the PNG is too small.
    */
   private static String saveBitmap(final Bitmap bitmap,
         final String fileName) throws IOException {

      final Context context = LaunchApplication.getContext();

      // Prefer the external cache directory when external storage is mounted
      final File cacheDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? context.getExternalCacheDir()
            : context.getCacheDir();

      final ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // The quality value is ignored for PNG, which is always lossless.
      bitmap.compress(Bitmap.CompressFormat.PNG,
                      0,
                      stream);

      // A PNG this small is treated as a blank render
      if (stream.size() > (bitmap.getHeight() * 3 + 20 * 3 + 7)) {

         final File outputFile = new File(cacheDir, fileName);

         final FileOutputStream outputStream = new FileOutputStream(outputFile);
         try {
            stream.writeTo(outputStream);
         } finally {
            outputStream.close();
         }

         return outputFile.getAbsolutePath();
      } else {
         throw new RuntimeException("Image render is empty");
      }
   }

   private void loadHtml(final String url,
         final String html) {

      this.busy.set(true);
      this.webView.loadDataWithBaseURL(url,
                                       html,
                                       "text/html",
                                       "utf-8",
                                       url);
   }

   // for WebViewClient
   void renderRequest(final SortableEntry entry) {

      if (entry != null) {
         this.loadHtml(entry.key,
                       entry.translation);
      }
   }

   // for WebViewClient

   /**
    * Saves current loaded html document (in webView) to image file and sends result to listener (if it's present).
    */
   synchronized void captureCard() {

      final String url = webView.getUrl();
      final String cardId = TextUtils.isEmpty(url) ? ""
            : url.replace("card://", "");

      final Pair pair = (Pair) this.pending.remove(cardId);
      if (pair != null) {
         final ResultListener resultListener = (ResultListener) pair.second;

         // Uses the WebView's measured size, so it must have been laid out with a non-zero size.
         final Bitmap bitmap =
               Bitmap.createBitmap(this.webView.getMeasuredWidth(),
                                   this.webView.getMeasuredHeight(),
                                   Bitmap.Config.ARGB_8888);

         this.webView.setDrawingCacheEnabled(true);
         this.webView.buildDrawingCache();
         final Canvas canvas = new Canvas(bitmap);
         this.webView.draw(canvas);

         String file = null;

         try {
            file = CardRenderer.saveBitmap(bitmap,
                                           String.format("%s.png",
                                                         cardId));

            ((FlashCard) pair.first).setBitmapPath(file);

            if (resultListener != null) {
               resultListener.onSuccess((FlashCard) pair.first,
                                        file);
            }
         } catch (final Exception e) {
            if (resultListener != null) {
               resultListener.onError((FlashCard) pair.first,
                                      e);
            }
         }
      }

      // Starts the next queued request after each capture; busy is cleared only when nothing is
      // left.
      if (!this.queue.isEmpty()) {
         final SortableEntry entry = (SortableEntry) this.queue.remove(0);
         this.renderRequest(entry);
      } else {
         // queue is empty
         this.busy.set(false);
      }
   }

   public synchronized void clear() {

      this.queue.clear();
      this.pending.clear();
   }

   /**
    * Queue the render request. If it has a callback, it has highest priority,
    * so it will be inserted at the top of queue list. Otherwise it has low priority and it will
    * render when other requests are finished. If nothing is rendering, it is loaded at once.
    *
    * @param position  used to order the top of the queue
    */
   public synchronized void render(final String html,
         final FlashCard card,
         final CardEntry request,
         final int position,
         final ResultListener callback) {

      // A request with a callback always replaces the stored pair; one without a callback never
      // overwrites an existing pair.
      if (callback != null ||
            !this.pending.containsKey(request.getId())) {
         this.pending.put(request.getId(),
                          new Pair(card,
                                   callback));
      }

      final String url = "card://" + request.getId();

      if (this.busy.get()) {
         final SortableEntry entry = new SortableEntry(url,
                                                       html,
                                                       position);

         // remove a previously queued request for the same card
         this.queue.remove(entry);

         if (callback != null) {
            this.queue.add(0,
                           entry);
            // Only the first 9 entries on tablets, or 6 otherwise, are sorted by position, so
            // visible cards render first.
            Collections.sort(this.queue.subList(0,
                                                Math.min(ScreenLayoutUtils
                                                      .isTablet() ? 9
                                                            : 6,
                                                         this.queue
                                                         .size())));
         } else {
            // current entry is background for now, so queue it
            this.queue.add(entry);
         }
      } else {
         // nothing is rendering, so load it right away
         this.loadHtml(url,
                       html);
      }
   }

   /**
    * Runs on the shared single-thread executor, so such batches never overlap.
    */
   public void renderAll(final List cards) {
      CardRenderer.executor.execute(new DeleteAudioTask(this,
                                                        cards));
   }
}
