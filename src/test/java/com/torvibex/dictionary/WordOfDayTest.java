/*
 * Checks that the van_dale word list and tablet article show the word of the day, which today()
 * works out from the current month and day. The phone test opens a word, then polls until the
 * word-of-the-day WebView has HTML. The tablet test waits for the article pane and checks its
 * header.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tr.com.velriza.dictionaries.AppStartTest;
import tr.com.velriza.dictionaries.R;

/**
 * Brand van_dale (catalog variant mcc030, sample base 4E33 from stubs/data/extras.txt): the word
 * list opens with the word of the day, whose article carries the word-of-the-day header.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mcc030")
public class WordOfDayTest {

    /** Today's word in the sample base: its days point in turn at these headwords. */
    static String today() {
        String[] words = {"cat", "dog", "go", "house", "tree", "water"};
        LocalDate now = LocalDate.now();
        // The year is fixed to a leap year, so any current month and day is valid and the index
        // does not shift from year to year: day of year 1 gives (1 - 1) % 6 = 0, "cat", and day 8
        // gives 7 % 6 = 1, "dog".
        return words[(LocalDate.of(2024, now.getMonthValue(), now.getDayOfMonth()).getDayOfYear() - 1) % words.length];
    }

    @Test
    public void wordListShowsTheWordOfTheDay() throws Exception {
        WordsActivity home = CaldBrowsingTest.start();
        View root = home.wordsFragment.getView();
        // the first word the reader opens gives way to the word of the day
        CaldBrowsingTest.click((android.widget.ListView) root.findViewById(R.id.list), "dog");
        AppStartTest.draw(home, "target/wordofday.png");
        assertEquals(View.VISIBLE, root.findViewById(R.id.word_day_lay).getVisibility());
        // The word-of-the-day layout replaces the word list rather than sitting beside it.
        assertEquals(View.GONE, root.findViewById(R.id.list_of_words).getVisibility());
        WebView web = (WebView) root.findViewById(R.id.wordofday_webview);
        // the article is made on the task's own thread
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadDataWithBaseURL() == null; i++) {
            ArticleScreenTest.settle();
        }
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Matching ">word<" requires the headword to be the whole text of an element, not part of
        // a longer word.
        assertTrue(page, page.contains(">" + today() + "<"));
    }

    @Test
    @Config(qualifiers = "mcc030-sw720dp-land")
    public void tabletArticleOfTheWordOfTheDayShowsTheHeader() throws Exception {
        WordsActivity home = CaldBrowsingTest.start();
        TranslationSwipeFragment article = (TranslationSwipeFragment) home.translationFragment;
        String page = ArticleScreenTest.waitForArticle(article, null);
        AppStartTest.draw(home, "target/wordofday-tablet.png");
        assertTrue(page, page.contains(">" + today() + "<"));
        // The header lives in the swipe fragment's current page layout, not in the activity's own
        // view tree.
        TextView header = (TextView) article.pageSwitcher.currentPage().layout.findViewById(R.id.header_word_of_day);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Word of the day", header.getText().toString());
    }
}
