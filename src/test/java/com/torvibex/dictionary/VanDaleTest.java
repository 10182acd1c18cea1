/*
 * Downloads a bought dictionary through the product page from a local file server. It then checks
 * the screens the downloaded dictionary opens: the word list, the quizzes, the word of the day,
 * and settings without My view. Before each test, the downloader's base URL property is pointed at
 * a new server; after each test, the property is cleared and the server stopped. downloadAndOpen
 * polls the download manager until the dictionary file is complete. It then taps Open and returns
 * the activity Open started, which the tests use as their home screen.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.component.LocalFileServer;
import com.torvibex.component.http_downloader.HttpDownloader;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.CatalogActivity;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.ProductActivity;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.SettingsActivity;
import tr.com.velriza.dictionaries.games.PreviewActivity;

/**
 * Under brand "van_dale" whose dictionary is a download (res/raw-mcc023/catalog,
 * base 4E12, a copy of the extras base 4E33 with its word-of-the-day list, served from
 * target/sample-downloads by the local file server): started once the
 * dictionary is bought, the app shows its product page, whose button downloads the dictionary and
 * whose Open then shows the word list with the rows of a downloaded dictionary. Each test has a
 * class loader of its own (instrumentedPackages), as the download state is process-wide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VanDaleTest {

    /**
     * Each test gets its own server, started in serveDownloads and stopped in stopServing.
     */
    private LocalFileServer server;

    @Before
    public void serveDownloads() throws Exception {
        server = new LocalFileServer(new File("target/sample-downloads"));
        // The downloader reads its base URL from this system property. Clearing it afterwards
        // keeps other tests from reaching a stopped server.
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServing() throws Exception {
        System.clearProperty(HttpDownloader.BASE_URL_PROPERTY);
        server.stop();
    }

    /** Launches the bought app, downloads the dictionary on its product page and taps Open. */
    static Activity downloadAndOpen() throws Exception {
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        DictionaryManager.addPurchased(null, product);
        Activity page = BrandStartTest.launch();
        assertEquals(ProductActivity.class, page.getClass());
        // The dictionary button on the product page starts the download.
        page.findViewById(R.id.dictionary).performClick();
        // Waits at most 15 seconds of wall-clock time for the download, idling the looper every
        // 100 ms. The sleep lets work outside the main looper make progress.
        long end = System.currentTimeMillis() + 15000;
        while (DownloadManager.getInstance().getDownloadState(product, DictionaryType.DICT) != DictionaryStatus.DOWNLOADED
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // One last idle runs work posted when the download ended, before the state and size are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(DictionaryStatus.DOWNLOADED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.DICT));
        // The downloaded file's length must equal the size the catalog gives, which catches a
        // partial file that reported done.
        assertEquals(DictionaryType.DICT.getSize(product),
                new File(DownloadManager.getInstance().getDownloadedInfo(product, DictionaryType.DICT).name).length());
        BrandStartTest.draw(page, "van_dale-downloaded");
        TextView open = (TextView) page.findViewById(R.id.app);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals("Open", open.getText().toString());
        // Clears earlier intents, so follow returns the activity that Open started.
        org.robolectric.Shadows.shadowOf(page).clearNextStartedActivities();
        open.performClick();
        ShadowLooper.idleMainLooper();
        return BrandStartTest.follow(page);
    }

    @Test @Config(qualifiers = "mcc023", instrumentedPackages = "brand.mcc023.open")
    public void boughtDictionaryDownloadsAndOpens() throws Exception {
        Activity home = downloadAndOpen();
        BrandStartTest.draw(home, "van_dale-opened");
        // the word list stays: opening the product did not fetch its base again
        assertEquals(CatalogActivity.class, home.getClass());
        ListView list = (ListView) home.findViewById(R.id.list);
        // The first row of the downloaded list is "cat".
        assertEquals("cat", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText().toString());
    }

    @Test @Config(qualifiers = "mcc023", instrumentedPackages = "brand.mcc023.study")
    public void downloadedDictionaryOpensItsQuizzesAndWordOfTheDay() throws Exception {
        Activity home = downloadAndOpen();
        // Each tap starts the screen for that analytics event from the home screen's menu and
        // returns it.
        Activity quiz = BrandStartTest.tap(home, AnalyticsEvent.GAMES_WORDQUIZ);
        assertEquals(PreviewActivity.class, quiz.getClass());
        assertEquals("Word quiz", ((TextView) quiz.findViewById(R.id.GameName)).getText().toString());
        Activity pictures = BrandStartTest.tap(home, AnalyticsEvent.GAMES_PICTUREQUIZ);
        BrandStartTest.draw(pictures, "van_dale-picturequiz");
        assertEquals("Picture quiz", ((TextView) pictures.findViewById(R.id.GameName)).getText().toString());
        // the word of the day row opens the article of today's word (the base's third list keys the days)
        TranslationActivity day = (TranslationActivity) BrandStartTest.tap(home, AnalyticsEvent.GAMES_WORD_OF_THE_DAY);
        String page = ArticleScreenTest.waitForArticle((TranslationFragment) day.getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT"), null);
        BrandStartTest.draw(day, "van_dale-wordofday");
        // The article must contain today's word as the text of an element.
        org.junit.Assert.assertTrue(page, page.contains(">" + WordOfDayTest.today() + "<"));
    }

    @Test @Config(qualifiers = "mcc023", instrumentedPackages = "brand.mcc023.myview")
    public void downloadedDictionarySettingsOfferNoMyView() throws Exception {
        Activity settings = BrandStartTest.tap(downloadAndOpen(), AnalyticsEvent.SETTINGS);
        assertEquals(SettingsActivity.class, settings.getClass());
        BrandStartTest.draw(settings, "van_dale-settings");
        // only oald9's articles read My view
        String rows = tr.com.velriza.dictionaries.CatalogScreensTest.texts(settings.findViewById(R.id.settings_container));
        assertTrue(rows, rows.contains("Font size") && !rows.contains("My view"));
    }
}
