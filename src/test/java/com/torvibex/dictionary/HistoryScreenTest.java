/*
 * Tests the history screen: opened articles are listed newest first, the language filter and clear
 * act on that list, and on a tablet layout a tapped row opens its article in the screen's own
 * pane. openProduct makes the default product active before each test so articles can be opened.
 * The words helper idles the main looper before reading the adapter, because list updates are
 * posted there and would otherwise be missed.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrivo.core.AppUtils;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

/**
 * History: every article opened lands in the history screen, newest first; the language
 * filter and clear act on that list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryScreenTest {

    @Before
    public void openProduct() {
        // The license type is derived from the same product before it is made active.
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        app.setActiveProduct(product, LicenseType.fromDictionary(product), null);
    }

    /**
     * Reads the word of each row's WordItem in adapter order, after pending main-thread updates
     * have run.
     */
    private static List<String> words(HistoryActivity history) {
        ShadowLooper.idleMainLooper();
        ListAdapter adapter = (ListAdapter) history.historyAdapter;
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add(((WordItem) adapter.getItem(i)).getWord());
        }
        return words;
    }

    /**
     * Opens the popup through the filter menu item, then clicks row number row of the popup's
     * list; the callers' comments say which language each row picks.
     */
    private static void filter(HistoryActivity history, int row) {
        history.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        ListView rows = (ListView) history.filterPopup.getContentView();
        rows.performItemClick(null, row, row);
    }

    @Test
    public void openedWordsShowNewestFirstFilterAndClear() throws Exception {
        ArticleScreenTest.open(AppUtils.createWordBundle("dog", 0));
        ArticleScreenTest.open(AppUtils.createWordBundle("cat", 0));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Only the first two rows are compared, so any older entries below them do not matter.
        assertEquals(Arrays.asList("cat", "dog"), words(history).subList(0, 2));
        filter(history, 2); // target language: German
        // With the German filter "dog", opened from list 0, is left out.
        assertFalse(words(history).contains("dog"));
        // Switching back to English brings both words back in the same newest-first order.
        filter(history, 0); // source language: English
        assertEquals(Arrays.asList("cat", "dog"), words(history).subList(0, 2));
        history.onOptionsItemSelected(new RoboMenuItem(R.id.clear));
        // Clear empties the list entirely, not just the filtered view.
        assertEquals(Arrays.asList(), words(history));
    }

    /** On a tablet, a tapped History row opens its article in the screen's pane. */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletHistoryRowOpensItsArticleInThePane() throws Exception {
        WordsActivity home = CaldBrowsingTest.start();
        CaldBrowsingTest.click((ListView) home.wordsFragment.getView().findViewById(R.id.list), "dog");
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(R.id.history);
        // Clicking the History menu item starts the activity; follow builds the activity from that
        // started intent.
        HistoryActivity history = (HistoryActivity) BrandStartTest.follow(home);
        // "dog", tapped just before, heads the list above "apple".
        assertEquals(Arrays.asList("dog", "apple"), words(history));
        TranslationFragment pane = (TranslationFragment) history.getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
        // The pane's first page is kept so the next wait can be given it as the page the pane must
        // move away from.
        String dog = ArticleScreenTest.waitForArticle(pane, null);
        ListView rows = (ListView) history.findViewById(R.id.list);
        // Row 1 is "apple"; a row view built by the adapter is passed so the click has a real
        // view.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        String apple = ArticleScreenTest.waitForArticle(pane, dog);
        BrandStartTest.draw(history, "history-tablet");
        // The page itself is the failure message, so a failing run shows what the pane loaded.
        org.junit.Assert.assertTrue(apple, apple.contains(">apple<"));
    }
}
