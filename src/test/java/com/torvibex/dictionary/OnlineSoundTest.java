/*
 * Tests that a sound of a base not yet downloaded plays from the online sound service. The test
 * starts LocalSoundServer over target/sample-downloads, points SlovoSoundClient at it through a
 * system property and counts the bytes written to any AudioTrack. It then opens the article for
 * "cat", follows the sound link through the web view client, confirms the dialog and waits for
 * audio bytes. The finally block clears the property and the test purchases and stops the server,
 * so other tests see none of them.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivo.lookup.sound.LocalSoundServer;
import com.evrivo.lookup.sound.SlovoSoundClient;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import tr.com.velriza.dictionaries.AppStartTest;
import tr.com.velriza.dictionaries.R;

/**
 * Brand cambridge with the sample base 4E33 and the British English sound base 5499 as its
 * "sound_1" download (catalog variant mcc032): bought from the catalog (its row and page name the
 * sound download by its language) and opened, a sound of that base, not downloaded, plays
 * through the online sound service (its stand-in LocalSoundServer serves target/sample-downloads).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mcc032")
public class OnlineSoundTest {

    /**
     * Depth-first search for a TextView whose whole text equals text; returns the first in child
     * order, or null if none matches.
     */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void soundOfAnExternalBaseNotDownloadedPlaysFromTheSoundService() throws Exception {
        LocalSoundServer service = new LocalSoundServer(new File("target/sample-downloads"));
        // The property is set before the article is opened, so the sound request goes to the local
        // server.
        System.setProperty(SlovoSoundClient.URL_PROPERTY, service.getSoundUrl());
        // An AtomicInteger is used because audio data may be written off the main thread while the
        // test polls it.
        final AtomicInteger written = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(android.media.AudioTrack track, byte[] audioData, android.media.AudioFormat format) {
                written.addAndGet(audioData.length);
            }
        });
        try {
            WordsActivity home = ArticleScreenTest.boughtWordList();
            TranslationFragment cat = ArticleScreenTest.tapWord(home, "cat");
            String page = shadowOf(cat.webView).getLastLoadDataWithBaseURL().data;
            // Cuts the link from "extsnd:/" up to the quote and semicolon ending its attribute;
            // the end is searched from the link's start so an earlier match is skipped.
            String sound = page.substring(page.indexOf("extsnd:/"), page.indexOf("';\"/>", page.indexOf("extsnd:/")));
            assertEquals("extsnd:/0?extDixtId=5499#cat", sound);
            // True means the app handles the sound link itself instead of letting the web view
            // load it.
            assertTrue(shadowOf(cat.webView).getWebViewClient().shouldOverrideUrlLoading(cat.webView, sound));
            // Idling lets the dialog the link opened appear.
            shadowOf(Looper.getMainLooper()).idle();
            // the first sound from the internet is announced; OK plays it
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(text(dialog, cat.getString(R.string.extsound_dialog_msg)) != null);
            AppStartTest.draw(dialog, "target/online-sound.png");
            text(dialog, cat.getString(R.string.ok)).performClick();
            // a collection while the request is under way keeps the sound's listener (held weakly by its handler)
            System.gc();
            // the request and the sound's bytes travel off the main thread
            for (int i = 0; i < 1500 && written.get() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(written.get() > 0);
        } finally {
            // Cleanup runs even when an assertion fails, so later tests do not reach this server
            // or see the purchase.
            System.clearProperty(SlovoSoundClient.URL_PROPERTY);
            com.torvibex.vending.store.StoreStandIn.clearTestPurchases();
            service.stop();
        }
    }
}
