/*
 * Exercises the main dictionary screen, launched with English-German bought and saved as the last
 * position, so each test starts on that word list. Helpers type into the search field and then
 * settle, idling the main looper and sleeping so search results reach the list. Words are read
 * through the adapter, the selected position or the laid-out children. Tests cover prefix lookup
 * in both directions, the search modes from the search button's popup, an empty query, opening
 * articles, and text contrast against drawn backgrounds.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrivo.core.WordItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.R;

/** The main dictionary screen: WordsActivity with the brand's WordsFragmentDictionary. */
@RunWith(RobolectricTestRunner.class)
public class WordsScreenTest {

    private WordsActivity activity;
    private EditText input;
    private ListView list;

    @Before
    public void startFromLauncher() {
        // The product is marked bought before the activity starts, so the saved position points at
        // an owned dictionary.
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        // English-German was the screen the user left last
        tr.com.velriza.dictionaries.Navigator.savePosition(tr.com.velriza.dictionaries.AnalyticsEvent.MY_DICTIONARIES_PRODUCT, "ende");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WordsActivity.class);
        // setup takes the activity through create, start and resume before the first settle.
        activity = Robolectric.buildActivity(WordsActivity.class, intent).setup().visible().get();
        settle();
        input = (EditText) activity.findViewById(R.id.input_fld);
        list = (ListView) activity.wordsFragment.getView().findViewById(R.id.list);
    }

    /** Runs posted and delayed work, and gives the search thread time to answer. */
    private static void settle() {
        // Twenty rounds of one idled second plus a 10 ms sleep: the looper clock moves 20 s, so
        // delayed posts run, while other threads get about 200 ms of real time.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private void type(String text) {
        // The search reacts to the text change alone; no key event or Go action is sent.
        input.setText(text);
        settle();
    }

    private String selectedWord() {
        // Reads the item at the list's selected position, where the prefix search puts the nearest
        // headword.
        return ((WordItem) list.getAdapter().getItem(list.getSelectedItemPosition())).getWord();
    }

    private List<String> shownWords() {
        List<String> words = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        // A missing adapter or a hidden list both give an empty list; items that are not WordItem
        // go in through String.valueOf.
        for (int i = 0; adapter != null && list.getVisibility() == View.VISIBLE && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            words.add(item instanceof WordItem ? ((WordItem) item).getWord() : String.valueOf(item));
        }
        return words;
    }

    private boolean showsNoResults() {
        // The empty view must show and the list must offer no words, so an empty view drawn over
        // leftover rows does not count.
        return activity.findViewById(R.id.emptyc).getVisibility() == View.VISIBLE && shownWords().isEmpty();
    }

    static void chooseMode(Activity activity, String name) {
        activity.findViewById(R.id.search_btn).performClick();
        settle();
        // The mode menu opens as a popup window, taken as the latest one the application shadow
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView modes = (ListView) popup.getContentView().findViewById(R.id.list);
        // Only laid-out children are searched, so a mode scrolled out of the popup list is
        // reported as missing.
        for (int i = 0; i < modes.getChildCount(); i++) {
            View row = modes.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                modes.performItemClick(row, i, modes.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no search mode " + name);
    }

    private void dropStartedActivities() {
        // Drains the started-intent queue, so later getNextStartedActivity calls see only what the
        // test itself opened.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start itself opened
        }
    }

    /** The colour drawn in the middle of the drawable. */
    private static int middle(android.graphics.drawable.Drawable drawable) {
        // Draws into a 40x40 bitmap and samples pixel (20, 20), so a border or rounded corner does
        // not decide the colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFocusedSearchFieldLeavesTheBarTitleAndItsOwnTextReadable() throws Exception {
        input.requestFocus();
        type("dog");
        tr.com.velriza.dictionaries.AppStartTest.draw(activity, "target/words-focused.png");
        ArrayList<View> title = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(title, activity.getSupportActionBar().getTitle(), View.FIND_VIEWS_WITH_TEXT);
        int bar = middle(activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container).getBackground());
        // A contrast ratio of at least 3 is required twice: the title against the middle of the
        // bar, and the typed text against the field background's current state, which follows
        // focus.
        assertTrue(ColorUtils.calculateContrast(((TextView) title.get(0)).getCurrentTextColor(), bar) >= 3);
        assertTrue(ColorUtils.calculateContrast(input.getCurrentTextColor(), middle(input.getBackground().getCurrent())) >= 3);
    }

    @Test
    public void prefixShowsTheNearestHeadwordInBothDirections() {
        type("ban");
        assertEquals("banana", selectedWord());
        // The direction item switches to the German side, so the second prefix is matched against
        // German headwords.
        shadowOf(activity).clickMenuItem(R.id.direction);
        settle();
        type("Au");
        assertEquals("Auto", selectedWord());
    }

    @Test
    public void eachSearchModeFindsItsWordsAndNoResultsForAnUnknownWord() {
        // Each row is a mode's menu name, a query and a word it must find; then an unknown query
        // must show the empty view with no words.
        String[][] cases = {{"Full text", "Apfel", "apple"}, {"Wildcard", "b*a", "banana"},
                {"Similar", "bananna", "banana"}, {"Anagram", "elppa", "apple"}};
        for (String[] mode : cases) {
            chooseMode(activity, mode[0]);
            type(mode[1]);
            assertTrue(mode[0] + ": " + shownWords(), shownWords().contains(mode[2]));
            type("xqzzy");
            assertTrue(mode[0] + ": " + shownWords(), showsNoResults());
        }
    }

    @Test
    public void anEmptyQueryChangesNothing() {
        dropStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.direction);
        settle();
        type("Au");
        // Clearing after "Au" must bring back the start of the German list, not keep the Au
        // results or blank the list.
        type("");
        // the German list stays, and Go on the empty field opens nothing
        assertEquals("Apfel", ((WordItem) list.getAdapter().getItem(0)).getWord());
        // Go is sent straight to the field; with an empty query no activity may start.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        settle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingAWordOpensItsArticle() {
        dropStartedActivities();
        type("dog");
        int position = list.getSelectedItemPosition();
        // The row view is built from the adapter, because the selected row may not be among the
        // laid-out children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        settle();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("dog", ((WordItem) article.getExtras().getSerializable("item")).getWord());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTypedHeadwordShowsAtTheTopOfTheListAndOpens() throws Exception {
        dropStartedActivities();
        // Katze comes last, because the direction is switched only before it and stays switched.
        for (String word : new String[] {"cat", "house", "bread", "Katze"}) {
            if (word.equals("Katze")) {
                shadowOf(activity).clickMenuItem(R.id.direction);
                settle();
            }
            type(word);
            tr.com.velriza.dictionaries.AppStartTest.draw(activity, "target/words-" + word + ".png");
            assertTrue("search field or list not drawn", input.getWidth() > 0 && list.getHeight() > 0);
            // The first child is clicked with the first visible position, so the typed headword
            // must sit at the top of the list.
            int top = list.getFirstVisiblePosition();
            list.performItemClick(list.getChildAt(0), top, list.getItemIdAtPosition(top));
            settle();
            Intent article = shadowOf(activity).getNextStartedActivity();
            assertNotNull(word + " opens nothing", article);
            assertEquals(word, ((WordItem) article.getExtras().getSerializable("item")).getWord());
        }
    }
}
