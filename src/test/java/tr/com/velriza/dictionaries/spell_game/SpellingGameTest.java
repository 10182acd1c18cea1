/*
 * Drives the spelling game through Robolectric activities against the default product, whose
 * engine is opened before each test. Tests reach the start screen either from the home drawer or
 * by building it directly. The direct path then downloads the English word base from a
 * LocalFileServer over target/sample-downloads, reached through a system property that the After
 * step clears along with the downloaded files. startWithEnglishWords and playRound share the
 * server field and the idle loop, which runs the main looper while real time passes so downloads
 * and sound playback can finish. The round, results, statistics and start-button tests all build
 * on those two methods, in that order.
 */
package tr.com.velriza.dictionaries.spell_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.torvibex.component.LocalFileServer;
import com.torvibex.component.http_downloader.HttpDownloader;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.CatalogScreensTest;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;

/**
 * The spelling game: start screen, a round, its results and the statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellingGameTest {

    /**
     * Runs before every test: opens the default product with the license its dictionary yields,
     * initializes the engine bootstrap and requires ensureEngine(false) to report SUCCESS, so a
     * test fails here, early, when no engine base can be loaded.
     */
    @Before
    public void openProduct() {
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        ProductLauncher.openProduct(RuntimeEnvironment.getApplication(), product, LicenseType.fromDictionary(product));
        com.evrivo.core.base.EngineBootstrap.init(RuntimeEnvironment.getApplication());
        assertEquals(com.evrivo.core.LoadResult.SUCCESS, LaunchApplication.getInstance().getEngineController().ensureEngine(false));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerSpellingRowOpensTheStartScreenWithTheSampleLanguages() throws Exception {
        // English-German bought and left open last: its drawer lists the spelling game
        DictionaryManager.addPurchased(null, LaunchApplication.getCurrentProduct());
        Navigator.savePosition(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, "ende");
        // drawerRow is given the row's label and returns the activity the row starts; the class
        // check proves the spelling row leads to the start screen.
        Activity home = CatalogScreensTest.launch();
        Activity start = CatalogScreensTest.drawerRow(home, home.getString(R.string.drawer_spelling_game));
        assertEquals(SpellingGameStartActivity.class, start.getClass());
        CatalogScreensTest.draw(start, "spelling-start");
        // titled with the game's name, as its play screen is
        assertEquals(start.getString(R.string.drawer_spelling_game), ((SpellingGameStartActivity) start).getSupportActionBar().getTitle());
        ViewGroup languages = (ViewGroup) start.findViewById(R.id.spelling_languages);
        StringBuilder names = new StringBuilder();
        // Joins each language row's name with a trailing ';', so both order and count are checked:
        // exactly English then German gives "English;German;".
        for (int i = 0; i < languages.getChildCount(); i++) {
            names.append(((TextView) languages.getChildAt(i).findViewById(R.id.language_name)).getText()).append(';');
        }
        assertEquals("English;German;", names.toString());
    }

    /**
     * Set only by startWithEnglishWords; it stays null in tests that never download, which is why
     * stopServer checks it before stopping.
     */
    private LocalFileServer server;

    @After
    public void stopServer() throws Exception {
        // Clears the base URL first so the next test does not inherit a stopped server's address.
        System.clearProperty(HttpDownloader.BASE_URL_PROPERTY);
        // the downloader lives on in this process: the next test starts with no base downloaded
        tr.com.velriza.dictionaries.DownloadManager.getInstance().clearAllFiles();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Alternates draining the main looper with 10 ms real sleeps, so work on other threads gets
     * wall time to post back; idle(50) makes five rounds, any millis from 1 to 10 makes one, and 0
     * makes none.
     */
    static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the i-th row of the start screen's language list; ViewGroup.getChildAt gives null
     * when i is past the last child.
     */
    static View language(SpellingGameStartActivity start, int i) {
        return ((ViewGroup) start.findViewById(R.id.spelling_languages)).getChildAt(i);
    }

    /** Opens the start screen and downloads the English words through the row's info button. */
    private SpellingGameStartActivity startWithEnglishWords() throws Exception {
        // Files are served from target/sample-downloads relative to the working directory; the
        // property is set before the start screen is built, and stopServer clears it.
        server = new LocalFileServer(new java.io.File("target/sample-downloads"));
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, server.getBaseUrl());
        SpellingGameStartActivity start = Robolectric.buildActivity(SpellingGameStartActivity.class).setup().get();
        idle(50);
        // Before the download the English row is disabled; its info button opens a dialog whose
        // go_to_download button starts the download.
        assertFalse(language(start, 0).isEnabled());
        language(start, 0).findViewById(R.id.language_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_download).performClick();
        tr.com.velriza.dictionaries.DictionaryStatus state = null;
        // Polls up to 150 times with 100 ms of idling each, about 15 s, until the row becomes
        // enabled; the last download state read is kept so the assertion message shows it on a
        // timeout.
        for (int i = 0; i < 150 && !language(start, 0).isEnabled(); i++) {
            state = tr.com.velriza.dictionaries.DownloadManager.getInstance().getDownloadState(LaunchApplication.getCurrentProduct(),
                    tr.com.velriza.dictionaries.DictionaryType.GAME1);
            idle(100);
        }
        assertTrue(String.valueOf(state), language(start, 0).isEnabled());
        // Only English was downloaded, so the German row must stay disabled.
        assertFalse(language(start, 1).isEnabled());
        return start;
    }

    /**
     * Plays a round from the start screen, the first word misspelt, and returns its screen on the
     * results; with listen, each word's sound must be heard.
     */
    private static GameActivity playRound(SpellingGameStartActivity start, boolean listen) throws Exception {
        // Counts the bytes written to any AudioTrack; a word's sound counts as heard when this
        // total grows after its play button is clicked.
        final java.util.concurrent.atomic.AtomicInteger played = new java.util.concurrent.atomic.AtomicInteger();
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(android.media.AudioTrack track, byte[] audioData, android.media.AudioFormat format) {
                played.addAndGet(audioData.length);
            }
        });
        start.findViewById(R.id.start_game_button).performClick();
        // Robolectric does not launch started activities, so the round is built from the recorded
        // Intent and made visible so its views take clicks.
        Intent round = shadowOf(start).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, round).setup().visible().get();
        idle(50);
        assertEquals(game.getString(R.string.drawer_spelling_game), game.getSupportActionBar().getTitle());
        android.support.v4.app.Fragment play = game.getSupportFragmentManager().findFragmentById(R.id.fragment_parent);
        // The play fragment's private expectedAnswers and currentIndex fields are read by
        // reflection, so renaming either breaks this test; a round must hold 10 words.
        String[] words = ReflectionHelpers.getField(play, "expectedAnswers");
        assertEquals(10, words.length);
        EditText answer = (EditText) game.findViewById(R.id.spelling_game_answer_field);
        for (int i = 0; i < words.length; i++) {
            // the previous sound's track is released once it has played
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            int sound = played.get();
            game.findViewById(R.id.spelling_game_play_sound).performClick();
            // With listen, waits up to 100 rounds of 20 ms, about 2 s, for the byte count to rise;
            // without it the loop never runs and the check below passes at once.
            for (int wait = 0; listen && wait < 100 && played.get() == sound; wait++) {
                idle(20);
            }
            assertTrue(!listen || played.get() > sound);
            // Looks up the word being asked through currentIndex rather than i, so the test does
            // not depend on the asking order matching the array.
            String word = words[(Integer) ReflectionHelpers.getField(play, "currentIndex")];
            // Only the first answer gets a trailing "x": one mistake out of ten, which the results
            // test reads as 9/10.
            answer.setText(i == 0 ? word + "x" : word);
            game.findViewById(R.id.spelling_game_next_button).performClick();
            idle(20);
        }
        // The 500 ms idle lets the results fragment take fragment_parent from the play fragment
        // before the type check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        android.support.v4.app.Fragment results = game.getSupportFragmentManager().findFragmentById(R.id.fragment_parent);
        assertTrue(String.valueOf(results), results instanceof ResultsFragment);
        return game;
    }

    @Test
    public void aRoundPlaysEachWordAcceptsTheRightSpellingCountsAWrongOneAndEndsOnTheResults() throws Exception {
        GameActivity game = playRound(startWithEnglishWords(), true);
        // One misspelt word out of ten gives a score text starting with "9/10", and the results
        // list holds one line per word.
        assertTrue(((TextView) game.findViewById(R.id.spelling_game_results_score)).getText().toString().startsWith("9/10"));
        ViewGroup lines = (ViewGroup) game.findViewById(R.id.spelling_game_results_list);
        assertEquals(10, lines.getChildCount());
        ImageView favourite = (ImageView) lines.getChildAt(0).findViewById(R.id.favorite_toggle);
        // Clicking the first line's toggles swaps their drawables: the favourite icon becomes
        // icn_add_favorites_dis and the spelling icon becomes spelling_remove.
        favourite.performClick();
        assertEquals(R.drawable.icn_add_favorites_dis, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        ImageView spelling = (ImageView) lines.getChildAt(0).findViewById(R.id.spelling_toggle);
        spelling.performClick();
        assertEquals(R.drawable.spelling_remove, shadowOf(spelling.getDrawable()).getCreatedFromResId());
    }

    /**
     * Builds every adapter row fresh through getView with no recycled view and joins word and
     * accuracy as "word 90%;", so the text follows the adapter's current order.
     */
    private static String rows(android.widget.ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.word_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.word_accuracy)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void statisticsListThePractisedWordsWithAccuracySortBothWaysAndToggleMarks() throws Exception {
        SpellingGameStartActivity start = startWithEnglishWords();
        // listen is false, so the round does not wait for sound playback.
        GameActivity game = playRound(start, false);
        // Takes the word on the first results line, lower-cased to compare with the statistics
        // rows.
        String wrong = ((TextView) ((ViewGroup) game.findViewById(R.id.spelling_game_results_list)).getChildAt(0)
                .findViewById(R.id.word_name)).getText().toString().toLowerCase();
        start.findViewById(R.id.statistics_button).performClick();
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle(50);
        android.widget.ListView list = (android.widget.ListView) statistics.findViewById(R.id.list);
        String alphabetical = rows(list);
        // Sorting the split rows and rejoining them with the trailing ';' must give the same
        // string, so the default listing is alphabetical by row text.
        java.util.List<String> sorted = new java.util.ArrayList<String>(java.util.Arrays.asList(alphabetical.split(";")));
        java.util.Collections.sort(sorted);
        assertEquals(String.join(";", sorted) + ";", alphabetical);
        // The word must appear whole, followed by a one- or two-digit percentage, 0% to 99%, so a
        // word misspelt in the round cannot show 100%.
        assertTrue(alphabetical, alphabetical.matches(".*\\b" + wrong + " [1-9]?[0-9]%;.*"));
        ((android.widget.RadioButton) statistics.findViewById(R.id.rb_score_sort)).setChecked(true);
        idle(50);
        // Score sort must put that word first; switching back to alphabetical must restore the
        // first listing exactly.
        assertTrue(rows(list), rows(list).startsWith(wrong + " "));
        ((android.widget.RadioButton) statistics.findViewById(R.id.rb_alpha_sort)).setChecked(true);
        idle(50);
        assertEquals(alphabetical, rows(list));
        // The row is rebuilt through getView after the click, so the compared marker visibility
        // comes from the adapter's data, not a stale view.
        View marker = list.getAdapter().getView(0, null, list).findViewById(R.id.select_marker);
        int before = marker.getVisibility();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(50);
        assertTrue(before != list.getAdapter().getView(0, null, list).findViewById(R.id.select_marker).getVisibility());
    }

    @Test
    public void startingWithNoMarkedWordsIsRefused() throws Exception {
        // Right after the download no words have been practised, so choosing changed_words leaves
        // nothing to play and the start button must turn disabled.
        SpellingGameStartActivity start = startWithEnglishWords();
        assertTrue(start.findViewById(R.id.start_game_button).isEnabled());
        start.findViewById(R.id.changed_words).performClick();
        assertFalse(start.findViewById(R.id.start_game_button).isEnabled());
    }
}
