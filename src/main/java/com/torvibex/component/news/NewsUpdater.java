/*
 * Singleton that fetches the news feed on a background thread, stores news items through
 * NewsStorage and ads through NewsAdsProvider, and may then post a notification. requestUpdate
 * reads the server address and host values, builds the query URL and starts the thread. The thread
 * downloads and parses the feed, then posts back to the main thread to clear running, advance
 * since and call the listener. Those three fields are written by the posted runnable on the main
 * thread, while notifyNewItems reads the listener from the worker thread.
 */
package com.torvibex.component.news;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the news feed from the news server and stores it. The server address is the system
 * property "torvibex.news.url"; without it no update is made. The server answers a GET with
 * parameters product, lang, store and since (the highest news id already fetched) by a JSON object
 * {"news": [{id, title, body, date}], "ads": [{id, title, body, start, finish}]}.
 */
public final class NewsUpdater {
    public static final String URL_PROPERTY = "torvibex.news.url";
    /**
     * Fixed id, so a later news notification replaces the earlier one and NewsManager can cancel
     * it.
     */
    static final int NOTIFICATION_ID = 0x6e657773;

    private static final String TAG = "NewsUpdater";
    private static final String CHANNEL_ID = "news";
    /**
     * Used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 20000;

    private static NewsUpdater instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable updateListener;
    /**
     * Guards against a second concurrent fetch; set by requestUpdate and cleared on the main
     * thread once the fetch ends.
     */
    private boolean running;
    /**
     * Highest news id fetched in this process; -1 until the first fetch.
     */
    private int since = -1;

    private NewsUpdater() {
    }

    public static synchronized NewsUpdater getInstance() {
        if (instance == null) {
            instance = new NewsUpdater();
        }
        return instance;
    }

    /**
     * Runs on the main thread after each update attempt; null to stop.
     */
    public void setUpdateListener(Runnable listener) {
        updateListener = listener;
    }

    /**
     * Starts a fetch in the background unless one is running, the host has news switched off or
     * no server is configured.
     */
    public void requestUpdate(Context context) {
        final NewsComponent component = NewsComponentHolder.component;
        String address = System.getProperty(URL_PROPERTY);
        // Every skip returns silently, and the listener is not called in that case.
        if (running || component == null || !component.isOnline() || address == null || address.length() == 0) {
            return;
        }

        // since is sent as it stands, -1 before any fetch in this process returned a news id.
        Uri.Builder uri = Uri.parse(address).buildUpon()
            .appendQueryParameter("product", component.getString(UpdateType.PRODUCT_ID))
            .appendQueryParameter("lang", component.getString(UpdateType.LANGUAGE))
            .appendQueryParameter("since", String.valueOf(since));
        // The store parameter is left out of the URL when the host returns null for it.
        String store = component.getString(UpdateType.STORE_NAME);
        if (store != null) {
            uri.appendQueryParameter("store", store);
        }
        final String url = uri.build().toString();
        // Host values are read here on the calling thread; the worker only uses these copies.
        final String bannerText = component.getString(UpdateType.BANNER_NOTIFICATION);
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        // Set before the thread starts, so a second requestUpdate in between returns early.
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the fetch fails or the feed holds no news items.
                int newest = -1;
                try {
                    newest = fetch(appContext, url);
                } catch (IOException e) {
                    DebugLog.logError(TAG, "news update failed: " + e);
                } catch (JSONException e) {
                    DebugLog.logError(TAG, "bad news feed: " + e);
                }
                final int newestId = newest;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        // since only grows; e.g. since 12 and newest 15 gives 15, while -1 or an
                        // older maximum leaves it unchanged.
                        if (newestId > since) {
                            since = newestId;
                        }
                        if (updateListener != null) {
                            updateListener.run();
                        }
                    }
                });
                // Runs on the worker thread, possibly before the posted runnable has run, and only
                // when the feed held at least one news item.
                if (newest >= 0) {
                    notifyNewItems(appContext, component, bannerText);
                }
            }
        }, TAG).start();
    }

    /**
     * Forgets which items were fetched, so the next update asks for all of them.
     */
    void resetSince() {
        since = -1;
    }

    /**
     * Stores the feed at the URL; returns the highest news id in it, or -1 if it had none. Items
     * already stored keep their read flag.
     */
    private static int fetch(Context context, String address) throws IOException, JSONException {
        // The whole body is read into memory before it is parsed.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        String text;
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Any status other than 200 is reported as an IOException.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Loops while read returns bytes; -1 at end of stream ends it.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                text = out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }

        JSONObject feed = new JSONObject(text);
        NewsStorage storage = new NewsStorage(context);
        int newest = -1;
        JSONArray news = feed.optJSONArray("news");
        if (news != null) {
            for (int i = 0; i < news.length(); i++) {
                JSONObject o = news.getJSONObject(i);
                // id is required, and getInt throws a JSONException when it is missing, ending the
                // fetch with earlier items already saved; title and body default to empty and date
                // to 0.
                int id = o.getInt("id");
                storage.save(new NewsItem(id, o.optString("title"), o.optString("body"), o.optLong("date"),
                    storage.isRead(id)));
                newest = Math.max(newest, id);
            }
        }
        // A feed without an ads array keeps the stored ads, while an empty array clears them.
        JSONArray ads = feed.optJSONArray("ads");
        if (ads != null) {
            ArrayList entries = new ArrayList();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject o = ads.getJSONObject(i);
                // Builds the {NewsItem, finish} pairs replaceAll expects, with start as the item
                // date.
                entries.add(new Object[] {
                    new NewsItem(o.getInt("id"), o.optString("title"), o.optString("body"), o.optLong("start"), false),
                    Long.valueOf(o.optLong("finish")) });
            }
            new NewsAdsProvider(context).replaceAll(entries);
        }
        return newest;
    }

    /**
     * Puts up a notification for the newest unread item dated after the list was last seen, unless
     * the news list is on screen.
     */
    private void notifyNewItems(Context context, NewsComponent component, String text) {
        // A set listener is taken to mean the news list is on screen, so no notification is
        // posted.
        if (updateListener != null) {
            return;
        }
        // Only items dated after the last markShown time qualify; with no stored time (0), every
        // positive date does.
        long shown = NewsAdsProvider.getShownTime(context);
        NewsStorage storage = new NewsStorage(context);
        NewsItem item = null;
        android.database.Cursor c = storage.queryAll();
        try {
            // queryAll is ordered newest first, so the first match is the newest unread item; e.g.
            // with shown 1000 and unread items dated 1500 and 1200, the one at 1500 is chosen.
            while (c.moveToNext()) {
                NewsItem candidate = NewsItem.fromCursor(c);
                if (!candidate.isRead() && candidate.getDate() > shown) {
                    item = candidate;
                    break;
                }
            }
        } finally {
            c.close();
        }
        if (item == null) {
            return;
        }

        Bundle extras = new Bundle();
        // Passes the item id to the host under the key ads_id.
        extras.putInt("ads_id", item.getId());
        PendingIntent intent = component.buildPendingIntent(NotificationType.NEWS, extras);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; it is created once and named by the banner
        // text, or else by the item title.
        if (Build.VERSION.SDK_INT >= 26) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, text != null ? text : item.getTitle(),
                    NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Uses the app icon as the small icon, and the banner text, when set, as the title with
        // the item title as the text. Auto-cancel removes the notification when it is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
            .setContentTitle(text != null ? text : item.getTitle())
            .setContentText(item.getTitle())
            .setContentIntent(intent)
            .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
