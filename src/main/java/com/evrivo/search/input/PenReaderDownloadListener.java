/*
 * Reacts to a finished PenReader download by showing a success alert naming the dictionary;
 * dismissing the alert runs a PenReaderSuccessAction.
 */
package com.evrivo.search.input;

import android.text.Html;

import com.torvibex.dictionary.OnDownloadFinishedListener;

import java.io.File;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

final class PenReaderDownloadListener implements OnDownloadFinishedListener {
    final PenReaderInput owner;
    
    PenReaderDownloadListener(final PenReaderInput owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onComplete(final File file, final Object o) {
        // The cast relies on startDownload passing the Dictionary2 as the download's tag object.
        Dictionary2 dict = (Dictionary2)o;
        Dialogs.showAlert(this.owner.activity, null, this.owner.activity.getString(R.string.download_penreader_success,
                Html.fromHtml(dict.getNamesJoined(" "))), new PenReaderSuccessAction(this));
    }
}
