/*
 * Supplies what a download job's status bar notification shows. It gives a layout and looks up
 * view ids by the VIEW_ tags and texts by the TEXT_ tags, along with the icons and the intent run
 * when the notification is tapped.
 */
package com.torvibex.component.http_downloader;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * Look of the status bar notification of a job. Tags are 1-based.
 */
public interface NotificationResources {
    int LAYOUT_NOTIFICATION = 1;

    int VIEW_LARGE_ICON = 1;
    int VIEW_TITLE = 2;
    int VIEW_WHEN = 3;
    int VIEW_PROGRESS = 4;
    int VIEW_TEXT = 5;
    int VIEW_SUB_TEXT = 6;
    int VIEW_INFO = 7;
    int VIEW_SMALL_ICON = 8;

    int TEXT_STATUS = 1;
    int TEXT_TITLE = 2;
    int TEXT_SUB_TEXT = 3;
    int TEXT_SIZE = 4;
    int TEXT_REMAINING = 5;
    int TEXT_SPEED = 6;

    int getViewId(int tag);

    int getLayoutRes(DownloadTask task, int mode);

    String getContentText(DownloadTask task, int tag);

    int getSmallIconRes(DownloadTask task);

    PendingIntent createContentIntent(DownloadTask task);

    Bitmap getLargeIcon();
}
