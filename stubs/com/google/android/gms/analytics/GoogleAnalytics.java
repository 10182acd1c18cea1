// Stand-in for the Google Analytics entry point of play-services-analytics, which is not served
// here. It hands out trackers that record their hits in memory and never send them.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<Integer, Tracker> trackers = new HashMap<Integer, Tracker>();
    private Application autoReportsFor;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** One tracker per configuration resource. */
    public synchronized Tracker newTracker(int configResId) {
        Tracker tracker = trackers.get(configResId);
        if (tracker == null) {
            tracker = new Tracker(configResId);
            trackers.put(configResId, tracker);
        }
        return tracker;
    }

    public synchronized void enableAutoActivityReports(Application application) {
        // Unlike the real library, which registers activity lifecycle callbacks so activity starts
        // get reported, this only stores the application and no hit ever results.
        autoReportsFor = application;
    }

    public synchronized boolean isAutoActivityReportsEnabled() {
        return autoReportsFor != null;
    }
}
