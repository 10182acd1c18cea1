/*
 * Shares plain text to the app and checks that only dictionary words become links, and that each
 * link opens its article in the share screen's web view. share, pageDrawn, span and waitForArticle
 * are package helpers that other tests use to reach the same screen. The shadow WebView only
 * records loads. For that reason, waitForArticle polls the last loaded HTML, and pageDrawn sends
 * the start and finish callbacks a drawn page would produce. The second test checks how the tapped
 * word's highlight and the text's enabled state follow the article pane.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.translation.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.AppStartTest;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.R;

/**
 * Text shared to the app is split into the dictionary's words; tapping one shows its
 * article.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTextTest {

    /** Shares the text to the app after a start from the launcher, with the given products bought. */
    static ShareActivity share(String text, String... bought) {
        // Purchases are recorded before any activity starts, so both the launcher start and the
        // share screen see them.
        for (String product : bought) {
            DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct(product));
        }
        // The word list is built only for the start-up work a launcher start does, and is then
        // dropped.
        Robolectric.buildActivity(WordsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // ACTION_SEND with text/plain and EXTRA_TEXT is the shape of a text share from another
        // app.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    /** What the web view reports for a page it loads and draws. */
    static void pageDrawn(WebView web) {
        // Uses the base URL of the last loadDataWithBaseURL call. This fails if nothing was loaded
        // yet, so the page must already be loaded before this is called.
        String url = shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
        // Started comes before finished, as in a real load; the idle afterwards runs whatever the
        // client posts.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first WordLinkSpan whose covered text equals the word. For example, "cat" in
     * "the dog and the cat" gives the span over the last three letters. Matching is exact and
     * case-sensitive. An AssertionError is thrown when no span covers the word.
     */
    static WordLinkSpan span(Spanned shown, String word) {
        for (WordLinkSpan span : shown.getSpans(0, shown.length(), WordLinkSpan.class)) {
            if (shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().equals(word)) {
                return span;
            }
        }
        throw new AssertionError("no link " + word);
    }

    /**
     * Polls up to 300 times with a 10 ms sleep between tries, about three seconds in all, idling
     * the looper each time. HTML counts only when it contains a body and differs from previous. So
     * passing the previous article waits for the next one, and null accepts the first article.
     */
    static String waitForArticle(WebView web, String previous) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
            if (data != null && data.data.contains("<body") && !data.data.equals(previous)) {
                return data.data;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no article loaded");
    }

    @Test
    public void sharedTextSplitIntoWordsThatOpenTheirArticles() throws Exception {
        // sharing works with purchased dictionaries only
        ShareActivity share = share("the dog and the cat", "ende");
        ShareWordsFragment words = (ShareWordsFragment) share.getSupportFragmentManager().findFragmentById(R.id.words_fragment);
        TextView text = (TextView) words.getView().findViewById(R.id.text);
        Spanned shown = (Spanned) text.getText();
        List<String> linked = new ArrayList<String>();
        for (WordLinkSpan span : shown.getSpans(0, shown.length(), WordLinkSpan.class)) {
            linked.add(shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString());
        }
        // The shared words "the" and "and" get no link, leaving only dog and cat in text order.
        assertEquals("[dog, cat]", linked.toString());
        WebView web = ((TranslationFragment) share.getSupportFragmentManager().findFragmentById(R.id.translation_fragment)).webView;
        // The share screen opens the first linked word's article without any tap.
        String first = waitForArticle(web, null);
        assertTrue(first, first.contains("class=\"S0\"/>dog</a>"));
        // Clicking the span, with the text view as the clicked view, is what a tap on the word
        // does.
        span(shown, "cat").onClick(text);
        // Passing the dog article makes the wait skip it until the cat article replaces it.
        String cat = waitForArticle(web, first);
        assertTrue(cat, cat.contains("class=\"S0\"/>cat</a>") && cat.contains("Katze"));
    }

    /**
     * The share screen's callbacks (ShareItemCallbacks): a word shown in the article pane
     * that belongs to another word of the text takes the highlight off the tapped word.
     */
    @Test
    public void wordShownFromTheArticleTakesTheHighlightOffTheTappedWord() throws Exception {
        ShareActivity share = share("the dog and the cat", "ende");
        ShareWordsFragment words = (ShareWordsFragment) share.getSupportFragmentManager().findFragmentById(R.id.words_fragment);
        TextView text = (TextView) words.getView().findViewById(R.id.text);
        WebView web = ((TranslationFragment) share.getSupportFragmentManager().findFragmentById(R.id.translation_fragment)).webView;
        String dog = waitForArticle(web, null);
        // the shared text takes no taps while the article loads, and again when the page is drawn
        assertFalse(text.isEnabled());
        // Enabling depends on the page's finished callback, so the test sends it by hand.
        pageDrawn(web);
        assertTrue(text.isEnabled());
        // After the first article is drawn, the first linked word is the selected span.
        assertEquals(span((Spanned) text.getText(), "dog"), words.selectedSpan);
        // what the page's script calls when "cat" is tapped in the article
        ((JsBridge) shadowOf(web).getJavascriptInterface("Android")).translate("cat", "S0");
        // The translate call loads the cat article in the same web view, so the wait compares
        // against the dog page.
        String cat = waitForArticle(web, dog);
        assertTrue(cat, cat.contains("Katze"));
        pageDrawn(web);
        AppStartTest.draw(share, "target/share-callbacks.png");
        // The cat article came from the page rather than from a tap on the text, so no span is
        // selected even though "cat" is linked.
        assertEquals(null, words.selectedSpan);
        assertTrue(text.isEnabled());
    }
}
