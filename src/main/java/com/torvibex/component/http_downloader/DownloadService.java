/*
 * Empty started service whose only effect is that it exists; it does nothing per start and refuses
 * binding.
 */
package com.torvibex.component.http_downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the downloader has jobs in progress, so that the process keeps a started service and
 * is not dropped while downloading in the background. HttpDownloader starts it with the first
 * running job and stops it when the last one ends.
 */
public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: after the process is killed the system does not recreate it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
