/*
 * Checks the home screen's drawer by building WordsActivity, reading its DrawerController's
 * expandable list, and clicking rows the way the list would. The activity that gets started is
 * then read back from Robolectric's shadow. Before every test, startHome marks "ende" as purchased
 * and saves it as the last position, so the drawer highlights English-German and a relaunch
 * returns there. The drawer navigates only once it has closed, so click opens the drawer, clicks,
 * closes it without animation and idles the main looper before asking what started. The saved
 * position is shared preference state, which is why the full-menu walk saves it again and rebuilds
 * the home screen for every row.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.torvibex.dictionary.AboutActivity;
import com.torvibex.dictionary.WordsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.evrivo_games.HangmanStartActivity;
import tr.com.velriza.dictionaries.flashcard.ui.FCMainActivity;
import tr.com.velriza.dictionaries.irr_verbs.IrregularVerbsActivity;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivity;
import tr.com.velriza.dictionaries.spell_game.SpellingGameStartActivity;

/** The home screen's drawer, driven through its own list listeners, DrawerController and Navigator. */
@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationTest {

    /**
     * Both fields are replaced by each showHome call, so they always refer to the most recently
     * built home screen.
     */
    private WordsActivity home;
    private DrawerController drawer;

    @Before
    public void startHome() {
        // a user opens the drawer on a freshly shown home screen
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        // English-German was the screen the user left last
        Navigator.savePosition(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, "ende");
        showHome();
    }

    private void showHome() {
        // Idling the main looper runs the work posted during setup, so the drawer exists before it
        // is read.
        home = Robolectric.buildActivity(WordsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        drawer = home.getDrawerHelper();
        assertNotNull("home screen has no drawer", drawer);
    }

    /** Clicks the row as the list does and lets the drawer close, which runs the deferred navigation. */
    private Intent click(int group, int child) {
        ExpandableListView list = drawer.listView;
        // Clearing first means the intent returned below can only come from this click.
        shadowOf(home).clearNextStartedActivities();
        drawer.drawerLayout.openDrawer(list, false);
        // A negative child means the group row itself is the leaf. For example, group 2 with child
        // -1 packs the group position alone.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        if (child >= 0) {
            // A collapsed group's children have no flat position, so the group must be expanded
            // before its child can be clicked.
            list.expandGroup(group);
        }
        list.performItemClick(new View(home), list.getFlatListPosition(packed), 0);
        // the list's click started the drawer's closing slide: it ends at once here
        drawer.drawerLayout.closeDrawer(list, false);
        ShadowLooper.idleMainLooper();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Gives the explicit target's class name, or otherwise the action and data. For example, a
     * report intent yields the SENDTO action, a space, and the full mailto URI, which the expected
     * "mailto:" prefix matches.
     */
    private static String target(Intent intent) {
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void everyDrawerItemOpensItsScreen() {
        // Maps every drawer item type to the prefix its click must produce, or to "dialog" when
        // the row shows a dialog instead of starting a screen.
        Map<AnalyticsEvent, String> expected = new HashMap<AnalyticsEvent, String>();
        expected.put(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, CatalogActivity.class.getName());
        expected.put(AnalyticsEvent.FLASHCARD, FCMainActivity.class.getName());
        expected.put(AnalyticsEvent.HANGMAN, HangmanStartActivity.class.getName());
        expected.put(AnalyticsEvent.SETTINGS, SettingsActivity.class.getName());
        expected.put(AnalyticsEvent.INFO_SOFTWARE, AboutActivity.class.getName());
        expected.put(AnalyticsEvent.INFO_NEWS, NewsActivity.class.getName());
        expected.put(AnalyticsEvent.INFO_HELP, HelpActivity.class.getName());
        expected.put(AnalyticsEvent.INFO_REPORT_PROBLEM, Intent.ACTION_SENDTO + " mailto:");
        expected.put(AnalyticsEvent.INFO_RATE_APP, Intent.ACTION_VIEW + " ");
        // the rows of a catalog with several products (the sample catalog)
        expected.put(AnalyticsEvent.MY_DICTIONARIES_MANAGE, CatalogoActivity.class.getName());
        expected.put(AnalyticsEvent.MY_DICTIONARIES_RESTORE, "dialog");
        expected.put(AnalyticsEvent.SPELLING_GAME, SpellingGameStartActivity.class.getName());
        expected.put(AnalyticsEvent.PONS_GAMES, SettingsGamesActivity.class.getName());
        expected.put(AnalyticsEvent.FIND_DICTIONARY_STATE, CatalogoActivity.class.getName());
        expected.put(AnalyticsEvent.FIND_DICTIONARY_SERIAL, "dialog");
        expected.put(AnalyticsEvent.IRREGULAR_VERBS, IrregularVerbsActivity.class.getName());
        // the brand shows Wissenswertes and the open base has its topic tree
        expected.put(AnalyticsEvent.WISSENSWERTES, WissenwertesActivity.class.getName());

        // leaves of the menu as {group, child}
        ExpandableListAdapter adapter = drawer.listView.getExpandableListAdapter();
        // A group with no children is a leaf itself, marked by child -1. Otherwise each of its
        // children is a leaf and the group is only a header.
        ArrayList<int[]> leaves = new ArrayList<int[]>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getChildrenCount(g) == 0) {
                leaves.add(new int[] {g, -1});
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                leaves.add(new int[] {g, c});
            }
        }
        java.util.Set<AnalyticsEvent> shown = new java.util.HashSet<AnalyticsEvent>();
        for (int[] leaf : leaves) {
            shown.add(((DrawerItem) (leaf[1] < 0 ? adapter.getGroup(leaf[0]) : adapter.getChild(leaf[0], leaf[1]))).type);
        }
        // Set equality fails both when a listed row is missing from the drawer and when the drawer
        // shows a row not listed here.
        assertEquals(expected.keySet(), shown);

        for (int[] leaf : leaves) {
            // Each row gets a fresh home screen with the position saved again, because the
            // previous click may have navigated and changed the saved position.
            Navigator.savePosition(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, "ende");
            showHome();
            adapter = drawer.listView.getExpandableListAdapter();
            DrawerItem item = (DrawerItem) (leaf[1] < 0 ? adapter.getGroup(leaf[0]) : adapter.getChild(leaf[0], leaf[1]));
            String want = expected.get(item.type);
            assertNotNull("unexpected drawer item " + item.type, want);
            // a row whose string is missing shows the bare name of the string
            assertFalse(item.type + " row shows no title: " + item.title, String.valueOf(item.title).matches("[a-z0-9_]*"));
            // Resetting means a dialog left over from an earlier row cannot count as this row's
            // result.
            ShadowDialog.reset();
            String got = target(click(leaf[0], leaf[1]));
            // A click that starts nothing but leaves a dialog showing counts as "dialog".
            if (got == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                got = "dialog";
            }
            assertTrue(item.type + " opened " + got, got != null && got.startsWith(want));
        }
    }

    @Test
    public void currentScreenIsHighlighted() {
        // The highlight follows the position that startHome saved, not the last row clicked.
        assertNotNull(drawer.selectedItem);
        assertSame(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, drawer.selectedItem.type);
        assertEquals("English-German", drawer.selectedItem.title.toString());
    }

    @Test
    public void restartReturnsToTheLastScreen() {
        // the drawer remembers the screen the user is on: the English-German word list
        SharedPreferences saved = SharedPrefsType.getPrefs(home, SharedPrefsType.Drawer);
        // The "lw" key holds the event's key and the "lp" key holds the product code.
        assertEquals(AnalyticsEvent.MY_DICTIONARIES_PRODUCT.key, saved.getString("lw", null));
        assertEquals("ende", saved.getString("lp", null));
        home.finish();

        // started again from the launcher, the app reopens that screen in place, sending the user nowhere else
        Intent launch = home.getPackageManager().getLaunchIntentForPackage(home.getPackageName());
        WordsActivity again = Robolectric.buildActivity(WordsActivity.class, launch).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertFalse(again.isFinishing());
        // Every started intent is drained. Each must lack a component, so the relaunch starts no
        // explicit screen and stays on the word list.
        for (Intent next = shadowOf(again).getNextStartedActivity(); next != null; next = shadowOf(again).getNextStartedActivity()) {
            assertEquals(String.valueOf(next), null, next.getComponent());
        }
        assertEquals("English-German", again.getDrawerHelper().selectedItem.title.toString());
    }
}
