/*
 * Mutable job snapshot made by each enqueue or resume; worker reports overwrite its fields on the
 * main thread, and a fresh task starts as CONNECTING, so it counts as active at once.
 */
package com.torvibex.component.http_downloader;

/**
 * A job of the downloader as its observers see it. Fields change only on the main thread.
 */
public class DownloadTask {
    public final String id;
    public final DownloadRequest request;
    public DownloadStatus status = DownloadStatus.CONNECTING;
    public long downloadedBytes;
    /**
     * Bytes per second over the last second of transfer.
     */
    public long speed;
    /**
     * Set when this run wrote bytes into the file.
     */
    boolean updated;

    DownloadTask(DownloadRequest request) {
        this.request = request;
        // Fixed at creation, so changing request.id later does not move the job to another key.
        this.id = request.getKey();
    }

    public static boolean hasKnownSize(DownloadTask task) {
        // Accepts null, giving false; true only once a positive size is known.
        return task != null && task.request.size > 0;
    }

    /**
     * Whether the user asked to be told about this job.
     */
    public final boolean needsNotification() {
        return request.showNotification;
    }

    /**
     * True after a successful run that changed the file, so whoever has it open must load it again.
     */
    public final boolean needsReload() {
        return status == DownloadStatus.SUCCESSFULL && updated;
    }
}
