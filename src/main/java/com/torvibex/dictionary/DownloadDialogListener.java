/*
 * Observes one download task and drives a progress dialog from its status updates: byte counts and
 * a percentage while the size is known, an indeterminate bar otherwise. A successful finish passes
 * the target file and the extra object to the completion callback and then dismisses the dialog.
 * Each failure status maps to a message; the dialog is dismissed and an error dialog offers a
 * retry, which hands this listener's stored arguments back to Downloader.download through
 * RetryDownloadRunnable.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.http_downloader.DownloadEvent;
import com.torvibex.component.http_downloader.DownloadObserver;
import com.torvibex.component.http_downloader.DownloadTask;
import com.evrivo.branding.BrandConfig;

import java.io.File;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.registration.CommonDialog;

final class DownloadDialogListener implements DownloadObserver {
    /**
     * Opaque value handed unchanged to the completion callback and to a retried download.
     */
    final Object extra;
    final CommonDialog dialog;
    final OnDownloadFinishedListener completionCallback;
    final TextView statusView;
    final Activity activity;
    final ProgressBar progressBar;
    final TextView percentView;
    final File targetFile;
    /**
     * The source URL and id, with the target file, are read back by RetryDownloadRunnable to
     * repeat the download.
     */
    final String sourceUrl;
    final long sourceId;

    DownloadDialogListener(final TextView statusView, final Activity activity, final ProgressBar progressBar, final TextView percentView, final OnDownloadFinishedListener completionCallback, final File targetFile, final Object extra, final CommonDialog dialog, final String sourceUrl, final long sourceId) {
        this.statusView = statusView;
        this.activity = activity;
        this.progressBar = progressBar;
        this.percentView = percentView;
        this.completionCallback = completionCallback;
        this.targetFile = targetFile;
        this.extra = extra;
        this.dialog = dialog;
        this.sourceUrl = sourceUrl;
        this.sourceId = sourceId;
    }

    @Override
    public final void onDownloadUpdate(final DownloadTask task, final DownloadEvent session) {
        String errorMessage = null;
        switch (task.status) {
            case DOWNLOADING:
                if (DownloadTask.hasKnownSize(task)) {
                    // Dividing in double avoids integer division, and the cast truncates: 1,023 of
                    // 2,048 bytes gives 49.95, shown as 49.
                    final int percent = (int) (task.downloadedBytes / (double) task.request.size * 100.0);
                    this.statusView.setText(this.activity.getString(R.string.download_size_of, new Object[]{DictionaryUtils.formatFileSize(task.downloadedBytes), DictionaryUtils.formatFileSize(task.request.size)}));
                    this.percentView.setText(new StringBuilder().append(percent).append("%").toString());
                    // View.INVISIBLE below keeps the view's layout space.
                    this.percentView.setVisibility(View.VISIBLE);
                    this.progressBar.setIndeterminate(false);
                    this.progressBar.setProgress(percent);
                    return;
                }
                // The size is not known, so show the generic downloading label, spin the bar and
                // hide the percentage.
                this.statusView.setText(BrandConfig.getInstance().downloadingLabel(this.activity));
                this.progressBar.setIndeterminate(true);
                this.percentView.setVisibility(View.INVISIBLE);
                return;
            // Network failures ask the user to check the connection; the server and HTTP statuses
            // below ask to try later.
            case NETWORK_UNAVAILABLE:
            case HTTP_DATA_ERROR:
                errorMessage = this.activity.getString(R.string.cant_download_base_check_network);
                break;
            case HTTP_CODE_500_INTERNAL_ERROR:
            case HTTP_CODE_503_UNAVAILABLE:
            case HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT:
            case HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER:
            case HTTP_CODE_all_UNHANDLED_OTHER:
            case HTTP_CANNOT_RESUME:
            case TOO_MANY_REDIRECTS:
                errorMessage = this.activity.getString(R.string.cant_download_base_try_later);
                break;
            case CONNECTING:
                this.statusView.setText(BrandConfig.getInstance().downloadingLabel(this.activity));
                this.progressBar.setIndeterminate(true);
                this.percentView.setVisibility(View.INVISIBLE);
                return;
            // Pause and cancel leave the dialog as it is.
            case PAUSED:
            case CANCELED:
                return;
            case SUCCESSFULL:
                // The callback runs before the dialog is dismissed.
                this.completionCallback.onComplete(this.targetFile, this.extra);
                this.dialog.dismiss();
                return;
            case FILE_ERROR:
                errorMessage = this.activity.getString(R.string.cant_download_base_fs_error);
                break;
            case STORAGE_INSUFFICIENT_SPACE:
                errorMessage = this.activity.getString(R.string.cant_download_base_ext_storage_insufficient_space);
                break;
            case UNKNOWN_ERROR:
                errorMessage = this.activity.getString(R.string.cant_download_base);
                break;
            // Any status not listed above throws.
            default:
                throw new IllegalArgumentException();
        }
        // Only the error branches break out of the switch; every other status has already
        // returned.
        if (errorMessage != null) {
            this.dialog.dismiss();
            // The progress dialog is dismissed before the error dialog appears, and Try again
            // builds a new download from this listener's fields.
            Dialogs.showOptionsDialog(this.activity, this.activity.getString(R.string.shdd_error), errorMessage, this.activity.getString(R.string.try_again), new RetryDownloadRunnable(this));
        }
    }
}
