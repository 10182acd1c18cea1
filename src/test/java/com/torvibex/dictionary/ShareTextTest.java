package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.R;

/**
 * Issue 17: text shared to the app is split into the dictionary's words; tapping one shows its
 * article.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTextTest {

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
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        Robolectric.buildActivity(WordsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "the dog and the cat");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShareWordsFragment words = (ShareWordsFragment) share.getSupportFragmentManager().findFragmentById(R.id.words_fragment);
        TextView text = (TextView) words.getView().findViewById(R.id.text);
        Spanned shown = (Spanned) text.getText();
        List<String> linked = new ArrayList<String>();
        for (WordLinkSpan span : shown.getSpans(0, shown.length(), WordLinkSpan.class)) {
            linked.add(shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString());
        }
        assertEquals("[dog, cat]", linked.toString());
        WebView web = ((TranslationFragment) share.getSupportFragmentManager().findFragmentById(R.id.translation_fragment)).webView;
        String first = waitForArticle(web, null);
        assertTrue(first, first.contains("class=\"S0\"/>dog</a>"));
        for (WordLinkSpan span : shown.getSpans(0, shown.length(), WordLinkSpan.class)) {
            if (shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().equals("cat")) {
                span.onClick(text);
            }
        }
        String cat = waitForArticle(web, first);
        assertTrue(cat, cat.contains("class=\"S0\"/>cat</a>") && cat.contains("Katze"));
    }
}
