/*
 * Opens an article with a recorder block in Robolectric and checks its record, stop and play
 * links, then checks that a My view setting hides a section's switch in later articles. The
 * recording test grants the microphone permission and makes every media source report a fixed
 * length. It then feeds each button's link to the page's WebViewClient and checks the JavaScript
 * call the app loads back into the page. The My view test reads each article through showsSwitch,
 * which answers the page's switch request itself through the JsBridge. It does this before and
 * after toggling the first My view row. Idling the main looper after each step lets posted work
 * run before the asserts.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.SettingsActivity;
import tr.com.velriza.dictionaries.SettingsScreenTest;

/**
 * Under brand "oald9" (res/raw-mcc006/catalog), whose articles carry a recorder once the
 * microphone is allowed: the sample article of "dog" holds the block with the recorder (rec= in
 * stubs/data/en-de.txt); its record, stop and play buttons record the user's own pronunciation
 * and play it back. Its articles read My view, which Settings opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc006")
public class OwnPronunciationTest {

    /** The address of the page's link that starts with the scheme. */
    private static String link(String page, String scheme) {
        int at = page.indexOf(scheme + "://");
        assertTrue(scheme, at >= 0);
        return page.substring(at, page.indexOf('"', at));
    }

    @Test
    public void recordsAndPlaysBackOwnPronunciation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        // Every source reports a duration of 800 ms with no preparation delay. This is what lets
        // playback reach its end inside the one-second idle further down.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // MediaInfo takes the duration first and the preparation delay second.
                return new ShadowMediaPlayer.MediaInfo(800, 0);
            }
        });
        // a new user: the single product's word list, where "dog" is tapped
        WordsActivity words = (WordsActivity) BrandStartTest.launch();
        CaldBrowsingTest.click((ListView) words.wordsFragment.getView().findViewById(R.id.list), "dog");
        TranslationActivity article = (TranslationActivity) BrandStartTest.follow(words);
        TranslationFragment fragment = (TranslationFragment) article.getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        String html = ArticleScreenTest.waitForArticle(fragment, null);
        WebView page = fragment.webView;
        WebViewClient client = shadowOf(page).getWebViewClient();

        // the page follows a button's link when the button is tapped
        String record = link(html, "startrecord");
        String id = record.substring("startrecord://".length());
        String pageId = "'" + id.replace("_", "\\u005f") + "'";
        // True means the app handled the custom link itself instead of letting the WebView
        // navigate. The shadow then records the javascript: URL the app answered with.
        assertTrue(client.shouldOverrideUrlLoading(page, record));
        assertEquals("javascript:onRecordClick(" + pageId + ")", shadowOf(page).getLastLoadedUrl());
        // Robolectric's MediaRecorder takes no sound: these bytes stand for what the microphone gave
        File recording = new File(app.getCacheDir(), "record_cache/" + id + ".m4a");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        assertTrue(client.shouldOverrideUrlLoading(page, link(html, "stoprecord")));
        assertEquals("javascript:onStopRecordClick(" + pageId + ")", shadowOf(page).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(page, link(html, "startplay")));
        assertEquals("javascript:onPlayClick(" + pageId + ")", shadowOf(page).getLastLoadedUrl());
        // the page's play button turns back when the recording has played to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:onStopPlayClick(" + pageId + ")", shadowOf(page).getLastLoadedUrl());
    }

    /** Taps the word in the list; whether its article's bottom bar shows the switch once the page has answered. */
    private static boolean showsSwitch(WordsActivity words, String word) throws Exception {
        CaldBrowsingTest.click((ListView) words.wordsFragment.getView().findViewById(R.id.list), word);
        TranslationFragment fragment = (TranslationFragment) ((TranslationActivity) BrandStartTest.follow(words))
                .getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        ArticleScreenTest.loaded(fragment, null);
        // the page's script answers the request with its switch (the plural, section 1: thematic 0)
        String request = shadowOf(fragment.webView).getLastLoadedUrl();
        // The page's last request is a javascript: call whose first argument is a JSON string.
        // JSONTokener reads just that value after the opening parenthesis, and the value is put
        // back unchanged as the reply's context.
        String context = (String) new org.json.JSONTokener(request.substring(request.indexOf('(') + 1)).nextValue();
        ((com.evrivo.translation.JsBridge) shadowOf(fragment.webView).getJavascriptInterface("Android")).onSwitchBlockInfoReceived(
                "{\"blocks\":[{\"state\":0,\"count\":2,\"thematic\":0,\"label\":\"forms\"}],\"controls\":[],\"context\":" + context + "}");
        // Lets the reply's work on the main looper finish before the bottom bar is read.
        ArticleScreenTest.settle();
        android.view.View bar = fragment.getView().findViewById(R.id.toolbar_handheld_bottom);
        // The switch is found by its tag within the handheld bottom bar. It counts as shown only
        // when VISIBLE; INVISIBLE or GONE both give false.
        return bar.findViewWithTag(R.id.switchblock).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myViewFromSettingsHidesASectionsSwitchInTheNextArticle() throws Exception {
        WordsActivity words = (WordsActivity) BrandStartTest.launch();
        // Before My view is touched, the section's switch appears, so the later false result comes
        // from the setting.
        assertTrue(showsSwitch(words, "dog"));
        SettingsActivity settings = (SettingsActivity) BrandStartTest.tap(words, AnalyticsEvent.SETTINGS);
        // The settings screen is drawn with native graphics, so the image reflects the real
        // layout.
        BrandStartTest.draw(settings, "oald9-settings");
        SettingsScreenTest.row(settings, "My view").performClick();
        android.app.Activity myView = BrandStartTest.follow(settings);
        android.view.ViewGroup rows = (android.view.ViewGroup) myView.findViewById(R.id.settings_container);
        // section 1, "Shown in the entry", off: its box turns as the framework's animated check does, from
        // the frame drawn at the tap to the art of a box that is off
        rows.getChildAt(0).performClick();
        BrandStartTest.draw(myView, "oald9-myview-tap");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BrandStartTest.draw(myView, "oald9-myview");
        // After the tap and the animation, the first row's box draws pixel for pixel like the
        // second row's box.
        assertTrue(drawn(rows.getChildAt(0)).sameAs(drawn(rows.getChildAt(1))));
        // showsSwitch reuses the same word list, so the setting made in the My view screen applies
        // to the next article opened. A different word is used for each check.
        assertFalse(showsSwitch(words, "cat"));
        // Tapping the row again turns the section back on, and the next article shows the switch
        // again.
        rows.getChildAt(0).performClick();
        assertTrue(showsSwitch(words, "horse"));
    }

    /**
     * Renders only the row's checkbox into an ARGB_8888 bitmap of its laid-out size, so two rows
     * can be compared with sameAs. This needs the native graphics mode to get real pixels. The box
     * must already be laid out, because createBitmap rejects a zero width or height.
     */
    private static android.graphics.Bitmap drawn(android.view.View row) {
        android.view.View box = row.findViewById(R.id.checkbox);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(box.getWidth(), box.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        box.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
