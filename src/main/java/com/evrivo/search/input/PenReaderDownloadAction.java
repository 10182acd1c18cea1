/*
 * Holds the dictionary, file description and target file for a PenReader data download, and starts
 * it when run. PenReaderInput.activate uses it as the callback of the download confirmation
 * dialog.
 */
package com.evrivo.search.input;

import java.io.File;

import org.json.JSONObject;

import tr.com.velriza.dictionaries.Dictionary2;

final class PenReaderDownloadAction implements Runnable {
    final PenReaderInput owner;
    final Dictionary2 dictionaryval;
    final JSONObject fileInfoval;
    final File fileval;
    
    PenReaderDownloadAction(final PenReaderInput owner, final Dictionary2 dictionaryval, final JSONObject fileInfoval, final File fileval) {
        this.owner = owner;
        this.dictionaryval = dictionaryval;
        this.fileInfoval = fileInfoval;
        this.fileval = fileval;
    }
    
    @Override
    public final void run() {
        // Delegates to startDownload, which downloads into the given file and reports through a
        // PenReaderDownloadListener.
        PenReaderInput.startDownload(this.owner, this.dictionaryval, this.fileInfoval, this.fileval);
    }
}
