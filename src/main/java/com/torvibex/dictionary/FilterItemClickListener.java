/*
 * Handles a choice in the history filter popup. It saves the chosen language filter on the
 * activity, rebuilds the history list from the store entries for that filter, tells the activity
 * the filter changed and closes the popup.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.AdapterView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.adapter.HistoryAdapter;

import tr.com.velriza.dictionaries.Dictionary2;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final HistoryActivity activity;
    final Dictionary2 language;

    FilterItemClickListener(HistoryActivity activity, Dictionary2 language) {
        this.activity = activity;
        this.language = language;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Dictionary dictionary = activity.launchSession.getCurrentDictionary();
        // Positions follow the row order built by FilterPopupAdapter: 0 is the source language, 1
        // is both directions (the activity's default filter), and any other position is the target
        // language.
        if (position == 0) {
            activity.saveFilter(language.langFrom);
        } else if (position == 1) {
            activity.saveFilter(activity.defaultFilter);
        } else {
            activity.saveFilter(language.langTo);
        }
        // The query reads getCurrentFilter only after saveFilter has run. The new adapter is
        // stored on the activity as well as set on the list.
        activity.filterListController
                .setAdapter2(activity.historyAdapter = new HistoryAdapter(activity, dictionary,
                        activity.historyStore.queryByLanguage(activity.getCurrentFilter())));
        activity.onFilterChanged();
        activity.filterPopup.dismiss();
    }
}
