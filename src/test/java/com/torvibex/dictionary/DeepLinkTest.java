/*
 * Robolectric test for the deep-link entry activity. Each link is sent as a VIEW intent to
 * DeepLinkHandler, which must finish and may start one activity. The test checks which activity
 * and which extras result for the search, open, wordlist and article forms. It also checks that a
 * base code unknown to the catalog starts nothing. The product is bought and the word list built
 * first, so that its code names an installed base.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evrivo.translation.ListLinkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.PendingAction;

/**
 * Each deep-link form opens what it names; an unknown base code opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Builds the handler with the link, runs pending main-thread work, and asserts that the
     * handler finished. It then returns the intent the handler started, or null if it started
     * none.
     */
    private static Intent follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Drains intents left over from earlier steps, so a leftover cannot pass for this link's
        // result.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what this link starts counts
        }
        DeepLinkHandler handler = Robolectric.buildActivity(DeepLinkHandler.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handler.isFinishing());
        return shadowOf(handler).getNextStartedActivity();
    }

    @Test
    public void eachFormOpensWhatItNames() {
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        DictionaryManager.addPurchased(null, product);
        Robolectric.buildActivity(WordsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The link code of the bought product is pinned, and every link below is built from it.
        String code = DictionaryType.DICT.getProductCode(product);
        assertEquals("4E10", code);
        String scheme = "tr.com.velriza.dictionaries://";

        // The percent-encoded space in the query arrives decoded in EXTRA_TEXT.
        Intent search = follow(scheme + "search?query=dog%20house");
        assertEquals(ShareActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("dog house", search.getStringExtra(Intent.EXTRA_TEXT));

        Intent open = follow(scheme + "open?base=" + code + "&word=cat");
        assertEquals(StartTranslateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("cat", open.getStringExtra("value"));

        Intent wordlist = follow(scheme + "wordlist?base=" + code);
        assertEquals(WordsActivity.class.getName(), wordlist.getComponent().getClassName());
        assertEquals("ende", wordlist.getStringExtra("launch_state_product"));

        Intent article = follow(scheme + "article?base=" + code + "&type=ARTICLE&listId=0&entryId=3&label=dog");
        assertEquals(WordsActivity.class.getName(), article.getComponent().getClassName());
        // The article form does not pass the entry in the intent. Instead it queues a pending
        // OPEN_PATH action, whose ListLinkState keeps the entryId taken from the link.
        assertTrue(PendingAction.isPending(PendingAction.OPEN_PATH));
        ListLinkState path = (ListLinkState) PendingAction.takePending().second;
        assertEquals(3, path.entryId);

        // XXXX is not a known base code, so each of these forms starts nothing and follow returns
        // null.
        assertNull(follow(scheme + "wordlist?base=XXXX"));
        assertNull(follow(scheme + "open?base=XXXX&word=cat"));
        assertNull(follow(scheme + "article?base=XXXX&type=ARTICLE&listId=0&entryId=3&label=dog"));
    }
}
