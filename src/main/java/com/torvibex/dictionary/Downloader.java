/*
 * Starts a file download with a progress dialog, first checking network access and, when the
 * caller gives no size, fetching it before the download begins. Without a network, an options
 * dialog is shown instead, carrying a DeferredLoad built from the same arguments. With a known
 * size, showDownloadDialog queues a resumable request on an HttpDownloader and shows a cancelable
 * dialog whose progress views are fed by a DownloadDialogListener.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DownloadRequest;
import com.torvibex.component.http_downloader.HttpDownloader;

import java.io.File;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogBuilder;

public final class Downloader {
    public static void download(final Activity activity, final String url, final long totalSize, final File destination, final Object extra, final OnDownloadFinishedListener listener) {
        if (!DictionaryUtils.isNetworkConnected(activity)) {
            Dialogs.showOptionsDialog(activity, activity.getString(R.string.shdd_error), activity.getString(R.string.cant_start_download_network_unavailable), activity.getString(R.string.try_again), new DeferredLoad(activity, url, totalSize, destination, extra, listener));
        } else if (totalSize <= 0L) {
            new ContentLengthTask(url, new DownloadStartListener(activity, url, destination, extra, listener)).execute(new Void[0]);
        } else {
            showDownloadDialog(activity, url, totalSize, destination, extra, listener);
        }
    }

    public static void downloadFile(final Activity activity, final String url, final File destination, final OnDownloadFinishedListener listener) {
        // Passes -1 as the size, so when a network is connected this always takes the
        // ContentLengthTask branch of download.
        download(activity, url, -1L, destination, null, listener);
    }

    static void showDownloadDialog(final Activity activity, final String url, final long totalSize, final File destination, final Object extra, final OnDownloadFinishedListener listener) {
        final HttpDownloader downloader = new HttpDownloader(activity, null);
        final DownloadRequest request = new DownloadRequest();
        request.url = url;
        // The destination is split into its parent directory and its file name for the request.
        request.directory = destination.getParentFile();
        request.fileName = destination.getName();
        request.size = totalSize;
        request.resumable = true;
        request.cancelable = false;
        downloader.enqueue(request);
        final View inflate = LayoutInflater.from(activity).inflate(R.layout.mpenreader_download, null);
        final ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progress_bar);
        final TextView textView = (TextView) inflate.findViewById(R.id.status_left);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.status_right);
        // Cancelling the dialog hands the downloader and this request to DownloadCancelListener.
        final CommonDialog dialog = CommonDialog.create(activity, new DialogBuilder().setCustomView(inflate).setCancelable(true, new DownloadCancelListener(downloader, request)));
        // The observer gets the dialog's status and progress views plus the caller's listener,
        // destination and extra.
        downloader.addObserver(new DownloadDialogListener(textView, activity, progressBar, textView2, listener, destination, extra, dialog, url, totalSize));
        dialog.show();
    }
}
