/*
 * Retry action of the download error dialog: starts a new download with the same activity, URL,
 * id, target file, extra value and completion callback as the listener it wraps.
 */
package com.torvibex.dictionary;

final class RetryDownloadRunnable implements Runnable {
    final DownloadDialogListener downloadListener;

    RetryDownloadRunnable(final DownloadDialogListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public final void run() {
        Downloader.download(this.downloadListener.activity, this.downloadListener.sourceUrl, this.downloadListener.sourceId, this.downloadListener.targetFile, this.downloadListener.extra, this.downloadListener.completionCallback);
    }
}
