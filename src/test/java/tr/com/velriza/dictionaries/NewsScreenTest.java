/*
 * Runs a LocalNewsServer over a temporary folder holding a copy of the stub news file, points
 * NewsUpdater at it through a system property and enables news. The first test waits for the
 * listed rows, opens one, then edits the server's file and refreshes. The second opens one item's
 * page directly and follows a link from it.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torvibex.component.news.LocalNewsServer;
import com.torvibex.component.news.NewsItem;
import com.torvibex.component.news.NewsUpdater;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The news screen lists the news server's items, pull refreshes it, opening an item
 * marks it read and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private LocalNewsServer server;

    /**
     * Clearing the property and stopping the server after each test keeps later tests from
     * reaching this test's server through NewsUpdater.
     */
    @After
    public void tearDown() throws Exception {
        System.clearProperty(NewsUpdater.URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Sleeps 20 ms and runs the main looper until the adapter has at least the requested number of
     * rows or 20 seconds pass. It returns the count reached, or 0 when there is no adapter, so a
     * shortfall shows in the assertion as the real count.
     */
    private static int waitForRows(ListView list, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && (list.getAdapter() == null || list.getAdapter().getCount() < rows)) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void newsListedReadWhenOpenedAndRefreshedOnPull() throws Exception {
        File root = temp.newFolder("news");
        Files.copy(new File("stubs/com/torvibex/component/news/news.json").toPath(),
                new File(root, LocalNewsServer.DATA_FILE).toPath());
        server = new LocalNewsServer(root);
        System.setProperty(NewsUpdater.URL_PROPERTY, server.getNewsUrl());
        SettingsActivity.setNewsEnabled(true);

        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(3, waitForRows(list, 3));

        // opened: marked read and shown on its own screen
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), shown.getComponent().getClassName());
        NewsItem opened = (NewsItem) shown.getSerializableExtra("news_item_to_show");
        assertEquals(4, opened.getId());
        // A new view for row 0 carries the holder of the adapter's item, which shows whether that
        // item was marked read.
        NewsItem row = ((NewsItemViewHolder) list.getAdapter().getView(0, null, list).getTag()).getItem();
        assertTrue(row.isRead());

        // a new item on the server comes in with a pull
        String json = new String(Files.readAllBytes(new File(root, LocalNewsServer.DATA_FILE).toPath()), "UTF-8");
        // The new item is placed at the front of the "news" array by text replacement, so the file
        // must contain exactly "\"news\": [" for the count to reach 4.
        json = json.replace("\"news\": [", "\"news\": [\n    {\"id\": 5, \"title\": \"Pulled\", \"body\": \"<p>x</p>\", \"date\": 1440000000000},");
        Files.write(new File(root, LocalNewsServer.DATA_FILE).toPath(), json.getBytes("UTF-8"));
        // Calls the fragment's refresh handler directly, as a pull would.
        activity.newsFragment.onRefresh();
        assertEquals(4, waitForRows(list, 4));
    }

    @Test
    public void aLinkNoAppOpensLeavesTheNewsItemShown() throws Exception {
        // the body's relative link resolves against the page's "fake://" base, which no app opens
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        NewsItem item = new NewsItem(6, "Linked", "<p><a href=\"more\">More</a></p>", 1440000000000L, false);
        NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class,
                new Intent().putExtra("news_item_to_show", item)).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) content.findViewById(R.id.content_news_webview);
        // true means the client took the URL itself instead of letting the web view load it; the
        // screen must also stay open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fake://more"));
        assertTrue(!content.isFinishing());
    }
}
