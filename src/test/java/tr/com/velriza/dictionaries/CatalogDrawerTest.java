/*
 * Every test but the last goes from the launcher to a product page, taps its demo and works from
 * the screen that opens, moving on through the Screens helpers. The tests assert on the string
 * Screens.draw returns, looking for row texts framed by '|'. The last test starts from
 * Screens.launch instead and taps a catalog row itself. Tests that point HttpDownloader at a local
 * server set a system property. They clear it, and stop their server, in finally, because the
 * property would otherwise reach later tests in the same JVM.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tr.com.velriza.dictionaries.CatalogScreensTest.idle;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.component.LocalFileServer;
import com.torvibex.component.http_downloader.HttpDownloader;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tr.com.velriza.dictionaries.spell_game.SpellingGameStartActivity;

/**
 * The drawer under a catalog of the default brand with several products, one of them
 * "Auf einen Blick", and the account sign-in switched on (res/raw-mcc051): every row and the
 * screens it opens speak in words, not in string names or placeholders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc051-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogDrawerTest {

    /** From the launcher, the demo of the first product. */
    private static Activity demo() throws Exception {
        Activity page = Screens.productPage();
        page.findViewById(R.id.demo).performClick();
        // The wait gives the demo's start-up work time to start the next screen before
        // Screens.next looks for it.
        idle(500);
        return Screens.next(page);
    }

    @Test
    public void drawerOfTheDemoNamesEveryRow() throws Exception {
        Activity words = demo();
        // The demo screen must not close itself straight after opening.
        assertFalse(words.isFinishing());
        DrawerController drawer = ((MainNavDrawerActivity) words).getDrawerHelper();
        // Passing false opens the drawer without the slide animation, so it is fully open before
        // it is drawn.
        drawer.drawerLayout.openDrawer(drawer.listView, false);
        // Every group is expanded so that child rows are in the list and get drawn.
        for (int g = 0; g < drawer.listView.getExpandableListAdapter().getGroupCount(); g++) {
            drawer.listView.expandGroup(g);
        }
        String rows = Screens.draw(words.getWindow().getDecorView(), "demo_drawer");
        // A list draws only the rows that fit on screen. So the screen is drawn three times: at
        // the top, from the last visible row, and at the end of the list. The returned texts are
        // concatenated to cover every row.
        drawer.listView.setSelection(drawer.listView.getLastVisiblePosition());
        rows += Screens.draw(words.getWindow().getDecorView(), "demo_drawer_middle");
        drawer.listView.setSelection(drawer.listView.getCount() - 1);
        rows += Screens.draw(words.getWindow().getDecorView(), "demo_drawer_end");
        for (String row : new String[] {"Auf einen Blick", "My default", "Irregular verbs", "Spelling game"}) {
            assertTrue(rows, rows.contains("|" + row + "|"));
        }
        // The check fails on any '|'-framed text that looks like a lowercase name with an
        // underscore, e.g. |some_name|, and on any '%'. (?s) lets '.' match across line breaks.
        assertFalse(rows, rows.matches("(?s).*(\\|[a-z0-9]+_[a-z0-9_]*\\||%).*"));
    }

    @Test
    public void spellingGameOffersTheWordsItLacks() throws Exception {
        SpellingGameStartActivity start = (SpellingGameStartActivity) Screens.drawerRow(demo(), "Spelling game");
        start.findViewById(R.id.language_info).performClick();
        idle(50);
        // The dialog must read exactly: message, download button, OK, in that order, each followed
        // by '|'.
        assertEquals(start.getString(R.string.miss_sound_message) + "|" + start.getString(R.string.miss_sound_download) + "|"
                + start.getString(R.string.ok) + "|", Screens.draw(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "missing_sound"));
    }

    @Test
    public void spellingRoundShowsItsPlaySoundButton() throws Exception {
        // The server serves files from target/sample-downloads, and the property set next points
        // HttpDownloader's base URL at it.
        LocalFileServer server = new LocalFileServer(new File("target/sample-downloads"));
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            SpellingGameStartActivity start = (SpellingGameStartActivity) Screens.drawerRow(demo(), "Spelling game");
            // The first child of the languages list is used, and its own info button opens the
            // download offer.
            View english = ((ViewGroup) start.findViewById(R.id.spelling_languages)).getChildAt(0);
            english.findViewById(R.id.language_info).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.go_to_download).performClick();
            // Polls up to 150 times with about 100 ms each, roughly 15 s, until the row turns
            // enabled. The loop ends either way, and the later steps fail if it never did.
            for (int i = 0; i < 150 && !english.isEnabled(); i++) {
                idle(100);
            }
            start.findViewById(R.id.start_game_button).performClick();
            Activity round = Screens.next(start);
            Screens.draw(round.getWindow().getDecorView(), "spelling_round");
            // A positive height means the play button was laid out and not GONE.
            assertTrue(round.findViewById(R.id.spelling_game_play_sound).getHeight() > 0);
        } finally {
            // The property is cleared in finally so later tests see no leftover base URL, even
            // when an assertion fails.
            System.clearProperty(HttpDownloader.BASE_URL_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void hangmanScreensShowTheirCloseButton() throws Exception {
        Activity intro = Screens.drawerRow(demo(), "Hangman");
        assertTrue(Screens.draw(intro.getWindow().getDecorView(), "hangman_intro").contains("Hangman"));
        assertEquals("Hangman", intro.getTitle().toString());
        assertTrue(intro.findViewById(R.id.exit).getHeight() > 0);
        intro.findViewById(R.id.startgame).performClick();
        Activity game = Screens.next(intro);
        Screens.draw(game.getWindow().getDecorView(), "hangman_game");
        // The game screen's exit button must carry an image.
        assertTrue(((android.widget.ImageView) game.findViewById(R.id.exit)).getDrawable() != null);
        // before the first guess each hidden letter shows as a bar
        android.view.ViewGroup bars = (android.view.ViewGroup) game.findViewById(R.id.subitems);
        // Only the first letter cell is checked; its text view must have a background.
        assertTrue(bars.getChildCount() > 0 && bars.getChildAt(0).findViewById(R.id.cell_text_view).getBackground() != null);
    }

    @Test
    public void signInNamesItsFieldsAndSaysWhichIsEmpty() throws Exception {
        // This row opens a sign-in dialog, so the test reads the latest dialog rather than a new
        // screen.
        Screens.drawerRow(demo(), "My default");
        Dialog signIn = ShadowDialog.getLatestDialog();
        // Pressing OK with both fields empty must show the empty-field message inside the dialog.
        signIn.findViewById(R.id.ok).performClick();
        String shown = Screens.draw(signIn.getWindow().getDecorView(), "sign_in");
        assertTrue(shown, shown.contains("|" + signIn.getContext().getString(R.string.ivs_login_empty) + "|"));
        assertEquals(signIn.getContext().getString(R.string.ivs_login_hint), ((TextView) signIn.findViewById(R.id.login)).getHint().toString());
        assertEquals(signIn.getContext().getString(R.string.ivs_password_hint), ((TextView) signIn.findViewById(R.id.password)).getHint().toString());
    }

    @Test
    public void demoDownloadOnAProductPageShowsItsPauseButton() throws Exception {
        // a server that takes the connection and never answers: the download stays under way
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Port 0 lets the system pick a free port, and the socket listens only on loopback with a
        // backlog of 1.
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
        try {
            Activity catalog = Screens.launch();
            ListView list = (ListView) catalog.findViewById(android.R.id.list);
            // Taps the catalog list's second row, position 1.
            list.performItemClick(list.getChildAt(1), 1, 1);
            idle(300);
            Activity page = Screens.next(catalog);
            page.findViewById(R.id.demo).performClick();
            ArrayList<View> ok = new ArrayList<View>();
            // The confirm dialog's button is found by its OK text rather than by id.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, page.getString(R.string.ok), View.FIND_VIEWS_WITH_TEXT);
            ok.get(0).performClick();
            idle(300);
            // The page must show the pause button while the download is under way.
            assertTrue(Screens.draw(page.getWindow().getDecorView(), "demo_download").contains("|" + page.getString(R.string.download_pause) + "|"));
        } finally {
            // Cancels the defr demo download that may still be pending, then clears the property
            // and closes the socket.
            DownloadManager.getInstance().cancelDownloads(DictionaryCatalog.getInstance().findProduct("defr"), DictionaryType.DEMO_DICT);
            System.clearProperty(HttpDownloader.BASE_URL_PROPERTY);
            silent.close();
        }
    }
}
