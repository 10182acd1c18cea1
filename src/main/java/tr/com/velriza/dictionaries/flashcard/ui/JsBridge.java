/*
 * Object exposed to the card pages; its single script-callable method hands the current word to
 * the engine controller.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.torvibex.dictionary.LaunchApplication;

/**
 * Script object "Android" of the card web views: the sound button of a card plays the word on
 * screen, on the main thread.
 */
final class JsBridge {

    private final FCQuizFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    JsBridge(FCQuizFragment fragment, byte unused) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public final void pronounce() {
        // Calls from a page's script arrive on a WebView background thread, so the work is posted
        // to the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // currentItem is read when the post runs, not when the script called; a null item
                // does nothing.
                if (fragment.currentItem != null) {
                    LaunchApplication.getInstance().getEngineController().selectWord(fragment.currentItem);
                }
            }
        });
    }
}
