/*
 * Word-list adapter for a WordsFragmentCambridgeRuPlTr that hands result callbacks back to the
 * fragment that created it.
 */
package com.evrivo.branding.wordsfragments;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.adapter.SubWordsAdapter;

final class CambridgeRuPlTrWordsTask extends SubWordsAdapter {

    final WordsFragmentCambridgeRuPlTr owner;

    CambridgeRuPlTrWordsTask(WordsFragmentCambridgeRuPlTr owner, ActionBarActivity activity,
            Dictionary dic, int list, int sourceId) {
        super(activity, dic, list, sourceId);
        this.owner = owner;
    }

    @Override
    public ResultCallback getSelection() {
        // The owning fragment is itself the ResultCallback, so selection results go straight to
        // it.
        return owner;
    }
}
