/*
 * Robolectric tests for the word list of a bought product under the mcc001 resource qualifier.
 * Tapping a headword that stands for a group narrows the list to that group and shows a
 * bread-crumb bar, and tapping the bar brings back the full list. A second test covers a headword
 * with homographs, which opens a picker dialog. The static helpers settle, start, word and click
 * are shared with other test classes. start is the one path from a launcher intent to a
 * WordsActivity with its wordsFragment set, and settle must run after every step that posts work
 * before any view is read.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.R;

/** Brand "cambridge" (res/raw-mcc001/catalog): the headword list opens groups, the crumbs go back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc001")
public class CaldBrowsingTest {

    /**
     * Idles the main looper ten times, one simulated second each, with a short real sleep in
     * between. This lets callbacks posted from background threads reach the main thread and run; a
     * single idle would miss work that arrives after it returns.
     */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed, since the
                // helper declares no checked exceptions.
                throw new AssertionError(e);
            }
        }
    }

    /** From the launcher to the word list of the bought "ende": a catalog of several products shows first, and the drawer's product row opens it. */
    static WordsActivity start() throws Exception {
        // The product is marked as bought before the activity is built, so the launch already
        // finds it owned.
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WordsActivity.class);
        WordsActivity activity = Robolectric.buildActivity(WordsActivity.class, intent).setup().visible().get();
        settle();
        // A null wordsFragment means the launch stopped on the catalog of several products rather
        // than on the word list. In that case the drawer's product row is followed and tapped to
        // reach the list.
        if (activity.wordsFragment == null) {
            activity = (WordsActivity) BrandStartTest.tap(BrandStartTest.follow(activity), tr.com.velriza.dictionaries.AnalyticsEvent.MY_DICTIONARIES_PRODUCT);
            settle();
            // under the licence it is owned with, though its demo was open from the first start
            assertEquals(LicenseType.FULL, LaunchApplication.getLicenseType());
        }
        return activity;
    }

    /**
     * Reads the headword of a row straight from the adapter; the cast assumes the adapter holds
     * only WordItem rows.
     */
    static String word(ListView list, int position) {
        return ((WordItem) list.getAdapter().getItem(position)).getWord();
    }

    /**
     * Searches in order for the first row whose headword equals the given word. It builds that
     * row's view, performs the item click with the row's id, then settles so the list has been
     * refilled before returning. If no row matches, it fails with an AssertionError that names the
     * word.
     */
    static void click(ListView list, String word) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (word.equals(word(list, i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + word);
    }

    @Test
    public void groupOpensAndCrumbsGoBack() throws Exception {
        WordsActivity activity = start();
        View root = activity.wordsFragment.getView();
        ListView list = (ListView) root.findViewById(R.id.list);
        // Opening the "go" group narrows the list to two entries, and the crumb text names the
        // group.
        click(list, "go");
        assertEquals(View.VISIBLE, root.findViewById(R.id.bread_crumbs_view).getVisibility());
        assertEquals("go", ((TextView) root.findViewById(R.id.bread_crumbs_text)).getText().toString());
        assertEquals("go: present", word(list, 0));
        assertEquals(2, list.getAdapter().getCount());

        // The clickable crumb area, not the text view, carries the back action. After the click
        // the bar is hidden and the list is back at its top row, "bank".
        root.findViewById(R.id.bread_crumbs_view_clickable).performClick();
        settle();
        assertEquals(View.GONE, root.findViewById(R.id.bread_crumbs_view).getVisibility());
        assertEquals("bank", word(list, 0));
    }

    /** A tapped word with homographs (two "bank" entries) opens the picker; the picked entry opens. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void tappedWordWithHomographsOpensThePickedEntry() throws Exception {
        WordsActivity activity = start();
        // Drains every intent the start queued, so only later ones are examined. The loop body is
        // empty because getNextStartedActivity removes each entry as it returns it.
        while (org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        TranslationFragment fragment = ArticleScreenTest.tapWord(activity, "bank");
        // The page shown before the tap is kept, so waitForArticle can wait until a different page
        // replaces it.
        String page = org.robolectric.Shadows.shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        // what the page's script calls when the headword (style S0) is tapped
        ((com.evrivo.translation.JsBridge) org.robolectric.Shadows.shadowOf(fragment.webView).getJavascriptInterface("Android")).translate("bank", "S0");
        settle();
        // The picker is the most recent dialog, and it is also drawn to an image file under
        // target.
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tr.com.velriza.dictionaries.AppStartTest.draw(picker.getWindow().getDecorView(), "target/crossref-picker.png");
        android.widget.ExpandableListView rows = (android.widget.ExpandableListView) picker.findViewById(R.id.list);
        // There is one group per "bank" homograph. Clicking group 1 picks the second entry, whose
        // article must contain "Ufer".
        assertEquals(2, rows.getExpandableListAdapter().getGroupCount());
        View second = rows.getExpandableListAdapter().getGroupView(1, false, null, rows);
        rows.performItemClick(second, 1, rows.getItemIdAtPosition(1));
        String picked = ArticleScreenTest.waitForArticle(fragment, page);
        org.junit.Assert.assertTrue(picked, picked.contains("Ufer"));
    }
}
