/*
 * Drives the verb-tables brand's word screen under Robolectric and checks that the verbs and
 * grammar tabs each keep their own browsing level. Helpers pick a tab by counting only labelled
 * tab children, read the breadcrumbs only while their bar shows, and gather the visible text under
 * a view. Browsing uses CaldBrowsingTest's click, settle and word helpers, so each action is
 * settled before the list or crumbs are read. The article tests poll until the popup shows, then
 * read the HTML last loaded into its WebView.
 */
package com.torvibex.dictionary;

import static com.torvibex.dictionary.CaldBrowsingTest.click;
import static com.torvibex.dictionary.CaldBrowsingTest.settle;
import static com.torvibex.dictionary.CaldBrowsingTest.word;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tr.com.velriza.dictionaries.R;

/**
 * Brand "pons" with a "Verbtabellen" product (res/raw-mcc003/catalog): the verb and
 * grammar tabs each keep their own levels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc003")
public class VerbTablesTabsTest {

    /** Clicks the n-th tab (0 verbs, 1 grammar) and gives its label; separators sit between them. */
    private static String tab(View root, int n) {
        // The container mixes tabs with separators, so only children holding an R.id.text label
        // count, and n is decremented only on those: for n = 1 the first labelled child compares 1
        // == 0 and leaves n at 0, and the second matches.
        ViewGroup tabs = (ViewGroup) root.findViewById(R.id.tabc);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).findViewById(R.id.text) != null && n-- == 0) {
                tabs.getChildAt(i).performClick();
                // Settling lets the click's posted work run, so callers see that tab's list and
                // crumbs.
                settle();
                return ((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString();
            }
        }
        // Reached when n is negative or at least the number of labelled tabs.
        throw new AssertionError("no such tab");
    }

    private static String crumbs(View root) {
        // A hidden breadcrumb bar reads as the empty string, so the top level compares as ""
        // whatever text the crumbs view still holds.
        return root.findViewById(R.id.bread).getVisibility() == View.VISIBLE
                ? ((TextView) root.findViewById(R.id.crumbs)).getText().toString() : "";
    }

    /**
     * Brand pons with a dictionary beside its verb tables (res/raw-mcc025/catalog): on a
     * first start the catalog lists the dictionary. Its "all" filter lists regular dictionaries
     * only once verb tables are present, so a catalog of verb tables alone lists nothing.
     */
    @Test
    @Config(qualifiers = "mcc025", instrumentedPackages = "brand.mcc025")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void catalogListsTheDictionary() throws Exception {
        android.app.Activity catalog = BrandStartTest.launch();
        BrandStartTest.draw(catalog, "pons-catalog");
        StringBuilder texts = new StringBuilder();
        // Gathers every visible text under the content frame, one per line, so the check does not
        // depend on which row or view holds the dictionary name.
        collect(catalog.findViewById(R.id.content_frame), texts);
        assertEquals(true, texts.indexOf("German-English") >= 0);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Both branches require visibility, so a hidden group and everything under it are skipped.
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void eachTabKeepsItsOwnLevels() throws Exception {
        WordsActivity activity = CaldBrowsingTest.start();
        View root = activity.wordsFragment.getView();
        ListView list = (ListView) root.findViewById(R.id.list);
        // Opening "go" on the verbs tab goes one level down: the crumb shows "go" and the first
        // row is one of its forms.
        click(list, "go");
        assertEquals("go", crumbs(root));
        assertEquals("go: present", word(list, 0));

        // The grammar tab starts at its own top level with no crumbs, though the verbs tab is one
        // level down.
        tab(root, 1);
        assertEquals("", crumbs(root));
        click(list, "Tenses");
        assertEquals("Present", word(list, 0));

        // Back on verbs, the level left there is restored, and the Back key then pops only this
        // tab's level.
        tab(root, 0);
        assertEquals("go", crumbs(root));
        assertEquals("go: present", word(list, 0));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals("", crumbs(root));
        assertEquals("bank", word(list, 0));

        // Grammar still holds the Tenses level opened earlier, so Back on the verbs tab left it
        // alone.
        tab(root, 1);
        assertEquals("Tenses", crumbs(root));
    }

    @Test
    @Config(qualifiers = "+w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTabShowsItsRowsUnderItsOwnLabel() throws Exception {
        WordsActivity activity = CaldBrowsingTest.start();
        View root = activity.wordsFragment.getView();
        ListView list = (ListView) root.findViewById(R.id.list);
        // Each pair is the expected tab label and the first row of that tab's top level.
        String[][] tabs = {{"Verben", "bank"}, {"Grammatik", "Tenses"}};
        for (int n = 0; n < tabs.length; n++) {
            assertEquals(tabs[n][0], tab(root, n));
            tr.com.velriza.dictionaries.AppStartTest.draw(activity, "target/verb-tables-" + n + ".png");
            // The first child view is read rather than the adapter, so the row must really be laid
            // out under the tab just drawn.
            assertEquals(tabs[n][1], ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        }
    }

    /** The page the article screen's popup shows (a verb table is not a dictionary entry). */
    private static String table(TranslationFragment fragment) {
        // Polls up to 100 settle rounds for the popup to show; the assert after the loop fails the
        // test if it never does.
        for (int i = 0; i < 100 && fragment.popupView.getVisibility() != View.VISIBLE; i++) {
            settle();
        }
        assertEquals(View.VISIBLE, fragment.popupView.getVisibility());
        // The page is taken from the last loadDataWithBaseURL call recorded by the WebView's
        // shadow, which is the HTML most recently given to the popup.
        return org.robolectric.Shadows.shadowOf((android.webkit.WebView) fragment.popupView.findViewById(R.id.web))
                .getLastLoadDataWithBaseURL().data;
    }

    /**
     * Under pons with a dictionary beside its verb tables (raw-mcc025), bought, a verb
     * that is not a group opens its own table: on a phone in an article screen, on a tablet in the
     * pane.
     */
    @Test
    @Config(qualifiers = "mcc025-w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVerbOpensItsOwnTableOnAPhone() throws Exception {
        WordsActivity activity = CaldBrowsingTest.start();
        ListView list = (ListView) activity.wordsFragment.getView().findViewById(R.id.list);
        // Clears starts queued by the launch, so the first getNextStartedActivity below returns
        // what the verb click opened.
        org.robolectric.Shadows.shadowOf(activity).clearNextStartedActivities();
        // In each row every entry but the last is a list row clicked in order, and the last is
        // text the table must contain: "bank" needs one click, "be" a second click on its present
        // form.
        String[][] verbs = {{"bank", ">Geld</a>"}, {"be", "be: present", ">am</a>"}};
        for (String[] verb : verbs) {
            for (int i = 0; i < verb.length - 1; i++) {
                click(list, verb[i]);
            }
            android.content.Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            // verb[length - 2] is the last row clicked, so the failure names it.
            org.junit.Assert.assertNotNull(verb[verb.length - 2] + " opens nothing", started);
            TranslationActivity screen = (TranslationActivity) ArticleScreenTest.next(activity, started);
            // The translation fragment is found by its tag in the article screen's fragment
            // manager.
            String page = table((TranslationFragment) screen.getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT"));
            tr.com.velriza.dictionaries.AppStartTest.draw(screen, "target/verb-table-" + verb[0] + ".png");
            org.junit.Assert.assertTrue(page, page.contains(verb[verb.length - 1]));
        }
    }

    @Test
    @Config(qualifiers = "mcc025-sw720dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVerbOpensItsOwnTableInTheTabletPane() throws Exception {
        WordsActivity activity = CaldBrowsingTest.start();
        ListView list = (ListView) activity.wordsFragment.getView().findViewById(R.id.list);
        // On this tablet layout no activity is started; the table shows in the activity's own
        // translation fragment.
        click(list, "be");
        click(list, "be: past");
        String page = table(activity.translationFragment);
        BrandStartTest.draw(activity, "verb-table-tablet");
        org.junit.Assert.assertTrue(page, page.contains(">were</a>"));
    }
}
