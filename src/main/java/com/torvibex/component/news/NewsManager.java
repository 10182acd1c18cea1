/*
 * Process-wide entry point of the news component. refresh either starts a feed fetch through
 * NewsUpdater or removes the news notification, depending on whether the host component exists and
 * is online; reset clears the fetched-id mark and drops the singleton.
 */
package com.torvibex.component.news;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The news subscription: follows the host's news switch.
 */
public final class NewsManager {
    private static NewsManager instance;

    private NewsManager() {
    }

    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    /**
     * Starts over: the next update fetches the whole feed again.
     */
    public static synchronized void reset() {
        // Sets since back to -1, so the next request asks with since=-1 and stores the whole feed.
        NewsUpdater.getInstance().resetSince();
        instance = null;
    }

    /**
     * With news on, fetches the feed; with news off, takes down a shown news notification.
     */
    public void refresh(Context context) {
        NewsComponent component = NewsComponentHolder.component;
        // Without a registered component, news is treated as switched off and the notification is
        // cancelled.
        if (component != null && component.isOnline()) {
            NewsUpdater.getInstance().requestUpdate(context);
        } else {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NewsUpdater.NOTIFICATION_ID);
        }
    }
}
