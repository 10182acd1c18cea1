package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Issue 6 under brand "oald9" (res/raw-mcc006/catalog), whose articles carry a recorder once the
 * microphone is allowed: the page's record, stop and play buttons record the user's own
 * pronunciation and play it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc006")
public class OwnPronunciationTest {

    /** The id "0_10_7" (list, word, block) as the page's script gets it. */
    private static final String PAGE_ID = "'0\\u005f10\\u005f7'";

    @Test
    public void recordsAndPlaysBackOwnPronunciation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a new user: the single product is open from the app's start on
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(800, 0);
            }
        });
        TranslationFragment fragment = ArticleScreenTest.open(AppUtils.createWordBundle("dog", 0));
        WebView page = fragment.webView;
        WebViewClient client = shadowOf(page).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(page, "startrecord://0_10_7"));
        assertEquals("javascript:onRecordClick(" + PAGE_ID + ")", shadowOf(page).getLastLoadedUrl());
        // Robolectric's MediaRecorder takes no sound: these bytes stand for what the microphone gave
        File recording = new File(app.getCacheDir(), "record_cache/0_10_7.m4a");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        assertTrue(client.shouldOverrideUrlLoading(page, "stoprecord://0_10_7"));
        assertEquals("javascript:onStopRecordClick(" + PAGE_ID + ")", shadowOf(page).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(page, "startplay://0_10_7"));
        assertEquals("javascript:onPlayClick(" + PAGE_ID + ")", shadowOf(page).getLastLoadedUrl());
        // the page's play button turns back when the recording has played to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:onStopPlayClick(" + PAGE_ID + ")", shadowOf(page).getLastLoadedUrl());
    }
}
