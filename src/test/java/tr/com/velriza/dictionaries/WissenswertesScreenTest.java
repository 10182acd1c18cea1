/*
 * Opens Wissenswertes from the demo word list through Navigator and checks the list after each
 * tap. Two helpers do the work: rows renders the fragment's list as text, and open taps a row and
 * idles. The test alternates them to go from the root entry to topics, then to words, then to an
 * article, and climbs back up with two Back keys.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.WordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Wissenswertes, opened from the word list, browses the base's topic tree down to an
 * article and climbs back with Back.
 */
@RunWith(RobolectricTestRunner.class)
public class WissenswertesScreenTest {
    /**
     * Joins each item's word with a space and marks flipped items with a trailing "/"; the test
     * treats these as entries that open a further level. For example, two topics give "Animals/
     * Food/".
     */
    private static String rows(WissenwertesActivity screen) {
        ListView list = screen.wissenwertesFragment.listView.getListView();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            WordItem item = (WordItem) list.getAdapter().getItem(i);
            words.append(item.getWord()).append(item.isFlipped() ? "/" : "").append(' ');
        }
        return words.toString().trim();
    }

    private static void open(WissenwertesActivity screen, int row) {
        // The view argument is null and the id is 0, so the list's item listener must work from
        // the position alone.
        screen.wissenwertesFragment.listView.getListView().performItemClick(null, row, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browsesTopicsToAnArticleAndBack() {
        // the English-German demo's word list, as its Demo button opens it
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class, new Intent().putExtra("force", true)).setup().get();
        ShadowLooper.idleMainLooper();
        Navigator.navigate(words, AnalyticsEvent.WISSENSWERTES);
        Intent next = shadowOf(words).getNextStartedActivity();
        WissenwertesActivity screen = Robolectric.buildActivity(WissenwertesActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        // one entry for the base's topic tree (the demo base keeps two topics)
        String base = rows(screen);
        assertEquals(1, screen.wissenwertesFragment.listView.getListView().getAdapter().getCount());
        // The single root entry ends with "/" because it opens a level of its own.
        assertTrue(base, base.endsWith("/"));
        open(screen, 0);
        assertEquals("Animals/ Food/", rows(screen));
        open(screen, 0);
        assertEquals("bird cat cow dog fish horse mouse", rows(screen));
        // The crumbs show the root's word without its "/" marker and then " / Animals", so the
        // path follows the level opened.
        assertEquals(base.substring(0, base.length() - 1) + " / Animals",
                ((TextView) screen.findViewById(R.id.crumbs)).getText().toString());

        // Row 1 of "bird cat cow ..." is cat, a word and not a topic. It starts the article
        // activity with its WordItem in the "item" extra instead of opening a level.
        open(screen, 1);
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("cat", ((WordItem) article.getSerializableExtra("item")).getWord());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Each Back key is consumed, returning true, while a level remains to climb. It moves up
        // one level instead of closing the screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Animals/ Food/", rows(screen));
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(base, rows(screen));
    }
}
