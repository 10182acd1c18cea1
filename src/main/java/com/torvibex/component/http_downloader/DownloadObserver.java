/*
 * Callback contract for job updates; HttpDownloader calls observers in the order they were added,
 * after its listener.
 */
package com.torvibex.component.http_downloader;

/**
 * Receives every status change and progress step of the downloader's jobs, on the main thread.
 */
public interface DownloadObserver {
    void onDownloadUpdate(DownloadTask task, DownloadEvent event);
}
