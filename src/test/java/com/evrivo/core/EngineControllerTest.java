/*
 * Before each test, the sample product "ende" is made purchased and opened, and the application's
 * EngineController must load its engine before the default Dictionary is fetched. Several tests
 * select a word list on that shared dictionary, so each test selects the list it needs.
 * Translation and sound arrive asynchronously. The helpers install a capturing view or audio
 * listener, then poll the main looper for up to five seconds until a result appears.
 */
package com.evrivo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.View;

import com.evrivo.core.remote.RemoteDictionaryRegistry;
import com.evrivo.translation.ArticleListener;
import com.evrivo.translation.TranslationView;
import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;

/** The sample base through the app's EngineController and Dictionary, as LaunchApplication makes them. */
@RunWith(RobolectricTestRunner.class)
public class EngineControllerTest {

    private EngineController controller;
    private Dictionary dictionary;

    @Before
    public void openPurchasedBase() {
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        DictionaryManager.addPurchased(null, product);
        RemoteDictionaryRegistry.open(product, false);
        controller = ((LaunchApplication) RuntimeEnvironment.getApplication()).getEngineController();
        // The rest of the setup and every test depend on a loaded engine, so a failed load stops
        // the test here.
        assertEquals(LoadResult.SUCCESS, controller.ensureEngine(false));
        dictionary = controller.getDefaultDictionary();
    }

    /**
     * Selecting the list is a side effect that stays in place; the helper then reads every word of
     * that list in index order.
     */
    private List<String> words(int listIndex) {
        dictionary.selectList(listIndex);
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < dictionary.getWordCount(); i++) {
            words.add(dictionary.getWordText(i));
        }
        return words;
    }

    @Test
    public void listsTheFullBaseInBothDirections() {
        List lists = controller.getEngine().getDictionaryLists();
        assertEquals(2, lists.size());
        // The list indexes come from the engine, and the first words are checked against the
        // sample base: "apple" leads the English list and "Apfel" the German one.
        List<String> english = words((Integer) lists.get(0));
        List<String> german = words((Integer) lists.get(1));
        assertEquals("apple", english.get(0));
        assertEquals("Apfel", german.get(0));
        // "Auto" is in no topic of the demo base
        assertTrue(german.contains("Auto"));
    }

    @Test
    public void findsTheNearestHeadwordOfAPrefix() {
        dictionary.selectList(0);
        // findWordByText returns an index in the selected list, and getWordText turns it back into
        // text; the prefix "ban" must lead to "banana".
        assertEquals("banana", dictionary.getWordText(dictionary.findWordByText("ban")));
    }

    @Test
    public void wildcardAndFullTextSearchMakeResultLists() {
        // searchWildcard returns the index of a new result list over list 0. words() then selects
        // and reads that list, and only "banana" may match "b*a".
        int wildcard = dictionary.searchWildcard(0, "b*a");
        assertEquals(List.of("banana"), words(wildcard));

        dictionary.selectList((Integer) controller.getEngine().getFullSearchLists().get(0));
        // The search runs over the first full-search list, and afterwards the current list must
        // contain "apple".
        assertEquals(0, dictionary.fullTextSearch("Apfel"));
        assertTrue(words(dictionary.getCurrentListIndex()).contains("apple"));
    }

    private String translate(String word) {
        // A one-element array lets the anonymous view, which can only capture final locals, hand
        // the page back.
        final String[] page = new String[1];
        ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        TranslationView view = new TranslationView(activity, controller, null) {
            public View createView() { return null; }
            public boolean isReady() { return true; }
            // Only article and dictionary loads are recorded. The other callbacks do nothing, so
            // the controller can drive the view without a real UI.
            public void loadArticle(WordItem item, String productId, String data, ArticleListener listener) { page[0] = data; }
            public void loadDictionary(String data, ArticleListener listener) { page[0] = data; }
            public void loadWord(WordItem item) { }
            public void loadPage(int href, String name) { }
            public void onSwitchBlockInfo(JSONObject json) { }
            public void refresh() { }
        };
        controller.setTranslationView(view);
        dictionary.selectList(0);
        // as the screens ask for an article: message 12 to the engine's handler
        controller.sendWordMessage(dictionary.buildItemByText(word, -1, false));
        // Polls for up to five seconds, idling the main looper so queued messages run and yielding
        // to other threads. On timeout the result stays null, and the callers assert against that.
        long end = System.currentTimeMillis() + 5000;
        while (page[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return page[0];
    }

    @Test
    public void translatesAWordIntoAnArticle() {
        String page = translate("apple");
        assertNotNull(page);
        assertTrue(page, page.contains("Apfel"));
    }

    @Test
    public void playsTheSoundOfAnArticleAs16BitPcm() {
        // Takes the first sound link in the "apple" article. Group 1 is the numeric id passed on
        // to loadDataForDictionary.
        Matcher sound = Pattern.compile("sound:/\\d*\\?id=(\\d+)").matcher(translate("apple"));
        assertTrue(sound.find());
        final List<byte[]> played = new ArrayList<byte[]>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                // Only 16-bit PCM buffers are collected, so data written in any other encoding
                // does not satisfy the test.
                if (format.getEncoding() == AudioFormat.ENCODING_PCM_16BIT) {
                    played.add(data);
                }
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        controller.loadDataForDictionary(0, Integer.parseInt(sound.group(1)));
        long end = System.currentTimeMillis() + 5000;
        while (played.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // The listener is registered on the shadow class, not on one track, so it is removed
        // before the assertion, which keeps it out of later tests even when the assertion fails.
        ShadowAudioTrack.removeAudioDataListener(listener);
        assertTrue(!played.isEmpty() && played.get(0).length > 0);
    }

    @Test
    public void returnsThePictureOfAWord() {
        dictionary.selectList(0);
        // The picture is looked up for the item built from "apple". A null result would throw
        // before the width check.
        BitmapDrawable picture = dictionary.getWordPicture(dictionary.buildItemByText("apple", -1, false));
        assertTrue(picture.getBitmap().getWidth() > 0);
    }
}
