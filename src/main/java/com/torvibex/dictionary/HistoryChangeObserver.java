package com.torvibex.dictionary;

import android.database.ContentObserver;
import android.os.Handler;

import tr.com.velriza.dictionaries.R;

/**
 * Refreshes the history screen when the history changes.
 */
final class HistoryChangeObserver extends ContentObserver {

    final HistoryActivity activity;

    HistoryChangeObserver(HistoryActivity anActivity, Handler handler) {
        super(handler);
        activity = anActivity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        activity.refreshView();
        // When the store has no rows left, a present translation pane is reset so it does not
        // show a removed entry.
        if ((!activity.historyStore.hasRows())
                && (activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment) != null)) {
            ((TranslationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment)).reset();
        }
    }
}
