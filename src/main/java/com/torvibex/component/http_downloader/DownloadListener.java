package com.torvibex.component.http_downloader;

/**
 * The downloader's own listener (HttpDownloader.setListener); it is told of every event before the
 * observers are.
 */
public interface DownloadListener extends DownloadObserver {
}
