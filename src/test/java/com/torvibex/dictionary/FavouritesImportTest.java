/*
 * Tests that the first app start imports the bundled favourites as a folder tree, that the
 * article's favourites action files a word into a folder created in the dialog, and how the
 * import's parser counts or refuses input. Each test first calls start(), which launches the
 * launcher activity and waits on the brand's loading flag, so the background import has finished
 * before anything is asserted. forgetFavourites clears the favourites table after every test, so
 * folders from one test do not show up in another. The two parser tests feed a small plist
 * straight to a SAX parser through BlankWordsParser and read the count a MeasuringCallback kept.
 */
package com.torvibex.dictionary;

import static com.torvibex.dictionary.CaldBrowsingTest.settle;
import static com.torvibex.dictionary.FavoritesScreenTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.ThesaurusBranding;
import com.evrivo.branding.favorites.BlankWordsParser;
import com.evrivo.branding.favorites.MeasuringCallback;
import com.evrivo.core.Dictionary;
import com.evrivo.core.AppUtils;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.ThemedDialog;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.xml.sax.SAXException;

import tr.com.velriza.dictionaries.R;

/**
 * Brand "olt" (res/raw-mcc002/catalog) imports the bundled favourites
 * (assets/favourites/TopicSearch.xml) on the app's first start; its article's favourites action
 * files the word into a folder made in the folder dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc002")
public class FavouritesImportTest {

    /**
     * Runs after every test, failed ones included; without it the imported folders and "Pets"
     * would stay in the table and change the folder lists later tests expect.
     */
    @After
    public void forgetFavourites() {
        // open() is cast back to FavoritesTable to reach clearAll and closeConnector; the
        // connector is closed once the rows are gone.
        FavoritesTable store = (FavoritesTable) new FavoritesTable(RuntimeEnvironment.getApplication()).open();
        store.clearAll();
        store.closeConnector();
    }

    @Test
    public void firstStartImportsTheBundledFavourites() throws Exception {
        start();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // The top level lists only the two bundled folders, in this order; words() is the list
        // reader shared with FavoritesScreenTest.
        assertEquals(Arrays.asList("Animals", "Food"), words(favorites));
        // Tapping row 0 enters "Animals", so the same list then shows that folder's words instead
        // of the folders.
        favorites.listController.getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("cat", "dog"), words(favorites));
    }

    @Test
    public void wordAddedToANewFolderFromItsArticleShowsThere() throws Exception {
        start();
        TranslationFragment article = ArticleScreenTest.open(AppUtils.createWordBundle("dog", 0));
        // The favourites menu action on the article opens the folder dialog; settle() lets it show
        // before the latest dialog is taken.
        article.onOptionsItemSelected(new RoboMenuItem(R.id.favorites_add));
        settle();
        ThemedDialog dialog = (ThemedDialog) ShadowDialog.getLatestDialog();
        // Neutral asks for a new folder; the name is typed and positive creates "Pets".
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ((EditText) dialog.findViewById(R.id.new_folder_name)).setText("Pets");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The folder list is the first child of the dialog's selection frame; clicking its
        // selected position files "dog" into that folder, which the later assertions expect to be
        // "Pets".
        ListView folders = (ListView) ((ViewGroup) dialog.findViewById(R.id.selection_control_frame)).getChildAt(0);
        folders.performItemClick(null, folders.getSelectedItemPosition(), 0);

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // The new folder is listed after the two imported ones, so it is row 2 in the click below.
        assertEquals(Arrays.asList("Animals", "Food", "Pets"), words(favorites));
        favorites.listController.getListView().performItemClick(null, 2, 0);
        assertEquals(Arrays.asList("dog"), words(favorites));
    }

    /**
     * The import's first (counting) pass refuses a folder holding text under an unknown key before
     * anything is stored; the code shows no message for it.
     */
    @Test
    public void malformedFavouritesAreRefused() throws Exception {
        // start() is needed here too so BrandConfig holds a ThesaurusBranding with a current
        // dictionary for the parser.
        start();
        // The folder has a valid Name but also a Colour key holding text, which is what the parser
        // refuses.
        String xml = "<plist><array><dict><key>Name</key><string>Pets</string>"
                + "<key>Colour</key><string>red</string></dict></array></plist>";
        Dictionary dictionary = ((ThesaurusBranding) BrandConfig.getInstance()).getCurrentDictionary();
        MeasuringCallback counted = new MeasuringCallback();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(
                    new ByteArrayInputStream(xml.getBytes("UTF-8")), new BlankWordsParser(counted, dictionary));
            fail("malformed favourites were read");
        } catch (SAXException refused) {
            // The count is still 0: not even the folder whose Name came first was counted before
            // the refusal.
            assertEquals(0, counted.getCount());
        } finally {
            // The dictionary taken from the brand is released whether parsing threw or not.
            dictionary.release();
        }
    }

    /** A folder whose Elements come before its Name is read whole: the folder, then its word. */
    @Test
    public void folderWithElementsBeforeItsNameIsRead() throws Exception {
        start();
        // The Elements array, with one word dict of Language, Text and SpeechPart, precedes the
        // folder's Name key.
        String xml = "<plist><array><dict><key>Elements</key><array><dict><key>Language</key><string>en</string>"
                + "<key>Text</key><string>dog</string><key>SpeechPart</key><string>noun</string></dict></array>"
                + "<key>Name</key><string>Pets</string></dict></array></plist>";
        Dictionary dictionary = ((ThesaurusBranding) BrandConfig.getInstance()).getCurrentDictionary();
        MeasuringCallback counted = new MeasuringCallback();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(
                    new ByteArrayInputStream(xml.getBytes("UTF-8")), new BlankWordsParser(counted, dictionary));
            // 2 counts the folder "Pets" and its word "dog", even though the word's entry was met
            // before the folder's name.
            assertEquals(2, counted.getCount());
        } finally {
            dictionary.release();
        }
    }

    /** Starts the app and waits for the import its start began in the background. */
    private static void start() throws InterruptedException {
        // A MAIN/LAUNCHER intent sends the start through the same path as a launch from the home
        // screen, which begins the import.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WordsActivity.class);
        Robolectric.buildActivity(WordsActivity.class, launch).setup();
        // Polls at most 500 times with 10 ms sleeps, about 5 seconds; if loading is still running
        // after that, the test goes on and fails in its assertions rather than hanging.
        for (int i = 0; i < 500 && BrandConfig.getInstance().isFavouritesLoading(); i++) {
            Thread.sleep(10);
        }
        // settle() then runs whatever the finished import posted to the main thread.
        settle();
    }
}
