/*
 * Drives NewsManager.refresh against a LocalNewsServer serving a copy of news.json.
 * NewsComponentHolder is given an inline component that answers "en" for the language, "dict" for
 * the product, and an online flag the test can switch. The update listener set in setUp raises a
 * flag, and refresh polls that flag while idling the main looper. Stored items are read back as
 * ids, with " read" appended for read ones, so one list string checks both order and read state.
 */
package com.torvibex.component.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * News fetched from the news server stand-in into the app's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsUpdaterTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private LocalNewsServer server;
    /**
     * Returned by the component's isOnline; the switched-off test sets it to false before
     * refreshing.
     */
    private boolean online = true;
    private boolean updated;

    @Before
    public void setUp() throws Exception {
        File root = temp.newFolder("news");
        Files.copy(new File("stubs/com/torvibex/component/news/news.json").toPath(),
            new File(root, LocalNewsServer.DATA_FILE).toPath());
        server = new LocalNewsServer(root);
        System.setProperty(NewsUpdater.URL_PROPERTY, server.getNewsUrl());
        NewsComponentHolder.component = new NewsComponent() {
            public boolean isInitialized() { return true; }
            public boolean isOnline() { return online; }
            public String getString(int id) {
                // Only the LANGUAGE and PRODUCT_ID keys get an answer; every other id gets null.
                return id == UpdateType.LANGUAGE ? "en" : id == UpdateType.PRODUCT_ID ? "dict" : null;
            }
            public PendingIntent buildPendingIntent(NotificationType type, Bundle bundle) { return null; }
            public ComponentMode getMode() { return ComponentMode.CONTAINER_MODE; }
            public String getProductName() { return "dict"; }
        };
        // Called before the listener is set and before each test. The first test calls it again
        // before its second refresh.
        NewsManager.reset();
        NewsUpdater.getInstance().setUpdateListener(new Runnable() {
            @Override
            public void run() {
                updated = true;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The listener, the component and the property are static state that would outlast the
        // test, so all are undone here.
        NewsUpdater.getInstance().setUpdateListener(null);
        NewsComponentHolder.component = null;
        System.clearProperty(NewsUpdater.URL_PROPERTY);
        server.stop();
    }

    private void refresh() throws InterruptedException {
        updated = false;
        NewsManager.getInstance().refresh(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 s for the listener, idling the main looper each round so callbacks posted
        // to it can run.
        while (!updated && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no update within 20 s", updated);
    }

    private static List<String> stored(NewsStorage storage) {
        List<String> items = new ArrayList<String>();
        Cursor c = storage.queryAll();
        while (c.moveToNext()) {
            NewsItem item = NewsItem.fromCursor(c);
            items.add(item.getId() + (item.isRead() ? " read" : ""));
        }
        c.close();
        return items;
    }

    @Test
    public void newsOfTheLanguageAreStoredAndReadStaysRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        refresh();
        NewsStorage storage = new NewsStorage(context);
        // Ids 4, 2 and 1 are stored, in that order, none of them read yet.
        assertEquals("[4, 2, 1]", stored(storage).toString());
        // Exactly one ad from the fetched news is active at the current time.
        assertEquals(1, new NewsAdsProvider(context).getActiveAds(System.currentTimeMillis()).size());

        Cursor c = storage.queryById(1);
        c.moveToFirst();
        NewsItem first = NewsItem.fromCursor(c);
        c.close();
        // Item 1 is marked read and saved before a second refresh. The refetch must keep the
        // stored read flag rather than replace the row with the server's unread copy.
        first.markAsRead();
        storage.save(first);
        NewsManager.reset();
        refresh();
        storage.reload();
        assertEquals("[4, 2, 1 read]", stored(storage).toString());
    }

    @Test
    public void newsSwitchedOffFetchesNothing() throws Exception {
        online = false;
        NewsManager.getInstance().refresh(RuntimeEnvironment.getApplication());
        // No listener call is expected, so a fixed 200 ms wait and one looper idle give a wrongly
        // started fetch time to show up before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(updated);
        assertEquals(0, stored(new NewsStorage(RuntimeEnvironment.getApplication())).size());
    }
}
