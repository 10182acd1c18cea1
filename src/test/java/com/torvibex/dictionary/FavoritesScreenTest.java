/*
 * Robolectric tests of the favourites screen. FavoritesTable is used to set up the store and
 * FavoritesActivity to see what the user sees. Before each test the default product is made active
 * and the store is emptied, so no test sees another's words. Words reach the store through the
 * article's menu or through the store helper, which opens the article first so the item saved is
 * the one the article resolved. Each test then builds a fresh activity and reads its rows through
 * words, which idles the main looper first.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evrivo.core.AppUtils;
import com.evrivo.core.WordItem;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.folders.FavoritesTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.R;

/**
 * Favourites: a word added from its article shows in the favourites screen; a word
 * stored in a new folder shows in that folder and opens its article; up leaves the folder; the
 * sort order is applied and saved; a long press deletes a word or a folder; a folder is exported
 * as HTML.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesScreenTest {

    /**
     * Runs before every test. It sets the default product active with a licence derived from it,
     * then opens the store, clears it and closes the connection. This way every test starts from
     * an empty store.
     */
    @Before
    public void openProduct() {
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        app.setActiveProduct(product, LicenseType.fromDictionary(product), null);
        FavoritesTable store = (FavoritesTable) new FavoritesTable(app).open();
        store.clearAll();
        store.closeConnector();
    }

    /**
     * Idles the main looper first, so a reload the activity posted is applied. It then collects
     * the label of each row. Folders and words are both WordItem rows, so a folder shows up by its
     * name.
     */
    static List<String> words(FavoritesActivity favorites) {
        ShadowLooper.idleMainLooper();
        BaseAdapter adapter = (BaseAdapter) favorites.listController.getAdapter();
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add(((WordItem) adapter.getItem(i)).getWord());
        }
        return words;
    }

    @Test
    public void wordInNewFolderShowsThereAndOpensItsArticle() throws Exception {
        // The article for "dog" is opened first, so getCurrentWord returns the item as the article
        // resolved it, and that item is what gets stored.
        TranslationFragment article = ArticleScreenTest.open(AppUtils.createWordBundle("dog", 0));
        FavoritesTable store = (FavoritesTable) new FavoritesTable(RuntimeEnvironment.getApplication()).open();
        // The folder must exist before addWord names it in the path.
        store.addFolder("Pets", new ArrayList());
        store.addWord(article.translationController.getCurrentWord(), Arrays.asList("Pets"));
        store.closeConnector();

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(Arrays.asList("Pets"), words(favorites));
        // The first click on row 0 opens folder "Pets". The second click on the same row now hits
        // "dog" and starts TranslationActivity with the word as the serialized "item" extra.
        favorites.listController.getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("dog"), words(favorites));
        favorites.listController.getListView().performItemClick(null, 0, 0);
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("dog", ((WordItem) opened.getSerializableExtra("item")).getWord());
    }

    /** Stores the article's word in the folder named by the path (created when missing). */
    private static void store(String word, String... path) throws Exception {
        TranslationFragment article = ArticleScreenTest.open(AppUtils.createWordBundle(word, 0));
        FavoritesTable store = (FavoritesTable) new FavoritesTable(RuntimeEnvironment.getApplication()).open();
        // With an empty path the word is stored at the top level. Otherwise only the first path
        // element is created as a folder, while addWord gets the whole path.
        if (path.length > 0) {
            store.addFolder(path[0], new ArrayList());
        }
        store.addWord(article.translationController.getCurrentWord(), Arrays.asList(path));
        store.closeConnector();
    }

    @Test
    public void wordAddedFromItsArticleShowsInFavourites() throws Exception {
        TranslationFragment article = ArticleScreenTest.open(AppUtils.createWordBundle("dog", 0));
        // Triggers the article's add-to-favourites item directly, with no real menu.
        article.onOptionsItemSelected(new RoboMenuItem(R.id.favorites_add));
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(Arrays.asList("dog"), words(favorites));
    }

    @Test
    public void upLeavesTheOpenFolder() throws Exception {
        store("dog", "Pets");
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        favorites.listController.getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("dog"), words(favorites));
        // The bread-crumb area acts as up: leaving the folder shows the top level again, where
        // "Pets" is the only row.
        favorites.findViewById(R.id.bread_crumbs_view_clickable).performClick();
        assertEquals(Arrays.asList("Pets"), words(favorites));
    }

    @Test
    public void chosenSortOrderIsAppliedAndSaved() throws Exception {
        store("cat");
        store("dog");
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // With no saved order the list is in ascending alphabetical order.
        assertEquals(Arrays.asList("cat", "dog"), words(favorites));
        favorites.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        ListView orders = (ListView) favorites.filterPopup.getContentView();
        // The sort popup lists the orders in SortOrder's declared order, so the ordinal is the row
        // to click.
        orders.performItemClick(null, SortOrder.ALPHABET_SORT_DESC.ordinal(), 0);
        assertEquals(Arrays.asList("dog", "cat"), words(favorites));
        // The choice is saved under "favorites_order". A freshly built activity reads it back and
        // again lists in descending order.
        assertEquals(SortOrder.ALPHABET_SORT_DESC.ordinal(),
                SettingsStore.getSettingsPreferences(favorites).getInt("favorites_order", -1));
        FavoritesActivity again = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(Arrays.asList("dog", "cat"), words(again));
    }

    @Test
    public void longPressDeletesTheWordAfterYes() throws Exception {
        store("dog");
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = favorites.listController.getListView();
        // Calls the long-click listener directly and then confirms the dialog's positive button.
        // After that the list reloads empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_positive).performClick();
        assertEquals(Arrays.asList(), words(favorites));
    }

    @Test
    public void longPressDeletesTheFolderAfterYes() throws Exception {
        store("dog", "Pets");
        store("cat");
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = favorites.listController.getListView();
        // The folder's row is looked up rather than assumed, since the folder and the top-level
        // "cat" share the list. Deleting the folder takes "dog" with it and leaves only "cat".
        list.getOnItemLongClickListener().onItemLongClick(list, null, words(favorites).indexOf("Pets"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_positive).performClick();
        assertEquals(Arrays.asList("cat"), words(favorites));
    }

    @Test
    public void exportedFolderHoldsItsWords() throws Exception {
        store("dog", "Pets");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/html");
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, mail);
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        favorites.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        Intent chooser = null;
        // The export runs asynchronously, so the loop polls up to 200 times, 10 ms apart, for the
        // started chooser. The chooser's EXTRA_INTENT wraps the share intent that carries the
        // HTML.
        for (int i = 0; i < 200 && chooser == null; i++) {
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(favorites).getNextStartedActivity();
            Thread.sleep(10);
        }
        Intent shared = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String html = shared.getStringExtra(Intent.EXTRA_HTML_TEXT);
        assertTrue(html, html.contains("Pets") && html.contains("dog"));
    }

    @Test
    public void folderCreatedWhileTheScreenIsOpenIsSelected() throws Exception {
        store("dog", "Animals");
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        FavoritesTable store = (FavoritesTable) new FavoritesTable(RuntimeEnvironment.getApplication()).open();
        // The folder is added through a separate store connection while the screen is open. The
        // list picks it up without being rebuilt and selects the new folder at position 1, after
        // "Animals".
        store.addFolder("Pets", new ArrayList());
        store.closeConnector();
        assertEquals(Arrays.asList("Animals", "Pets"), words(favorites));
        assertEquals(1, favorites.listController.getListView().getSelectedItemPosition());
    }

    @Test
    public void favouritesFollowTheBaseWhenTheFullBaseReplacesTheDemo() throws Exception {
        store("dog");
        // Buying the default product and setting it active again replaces the demo licence with
        // the full one. The "dog" stored under the demo must still be listed.
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        DictionaryManager.addPurchased(null, product);
        ((LaunchApplication) RuntimeEnvironment.getApplication()).setActiveProduct(product, LicenseType.fromDictionary(product), null);
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(Arrays.asList("dog"), words(favorites));
        favorites.listController.getListView().performItemClick(null, 0, 0);
        WordItem opened = (WordItem) shadowOf(favorites).getNextStartedActivity().getSerializableExtra("item");
        // Builds the item for "dog" in the dictionary that is now current. Equal global ids show
        // that the opened favourite resolves to the full base's entry.
        WordItem full = favorites.engine.getCurrentDictionary().buildItemByText("dog", -1, false);
        assertEquals(full.getGlobalId(), opened.getGlobalId());
    }
}
