/*
 * When its dialog is cancelled, removes the given request from the HttpDownloader, so cancelling
 * the dialog also drops that download request.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;

import com.torvibex.component.http_downloader.DownloadRequest;
import com.torvibex.component.http_downloader.HttpDownloader;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final HttpDownloader downloader;
    final DownloadRequest request;

    DownloadCancelListener(HttpDownloader downloader, DownloadRequest request) {
        this.downloader = downloader;
        this.request = request;
    }

    public final void onCancel(DialogInterface dialog) {
        downloader.remove(request);
    }
}
