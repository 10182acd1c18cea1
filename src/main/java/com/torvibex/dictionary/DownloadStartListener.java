/*
 * Bridges the Transformer interface to Downloader.showDownloadDialog, passing the activity,
 * dictionary name, target file, callback target and finish listener captured at construction along
 * with the transformed value.
 */
package com.torvibex.dictionary;

import android.app.Activity;

import java.io.File;

import tr.com.velriza.dictionaries.Transformer;

final class DownloadStartListener implements Transformer {
    final Activity activity;

    final String dictionaryName;

    final File file;

    final Object callbackTarget;

    final OnDownloadFinishedListener listener;

    DownloadStartListener(Activity activity, String dictionaryName, File file, Object callbackTarget, OnDownloadFinishedListener listener) {
        this.activity = activity;
        this.dictionaryName = dictionaryName;
        this.file = file;
        this.callbackTarget = callbackTarget;
        this.listener = listener;
    }

    @Override
    public final Object transform(Object value) {
        // The input must be an Integer, or the cast throws ClassCastException; the result is
        // always null.
        Downloader.showDownloadDialog(this.activity, this.dictionaryName, ((Integer)value).intValue(), this.file, this.callbackTarget, this.listener);
        return null;
    }
}
