/*
 * A WebView whose onTouchEvent always returns false, so it never consumes touches and a tap falls
 * through to the parent views, for example a card row's click listener. The three constructors
 * only forward to WebView.
 */
package tr.com.velriza.dictionaries.flashcard.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewNoTouchEventsConsume extends WebView {
   public WebViewNoTouchEventsConsume(Context context) {
      super(context);
   }

   public WebViewNoTouchEventsConsume(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public WebViewNoTouchEventsConsume(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      // Returning false without calling super also stops the page from handling scrolling or
      // clicks.
      return false;
   }
}
