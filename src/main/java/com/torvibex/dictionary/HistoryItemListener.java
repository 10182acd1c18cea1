/*
 * Opens the translation of a tapped history entry. On tablets it goes to the translation pane in
 * the same activity; on other screens it goes through BrandConfig.openTranslation with the history
 * title. Entries that fail the demo check are ignored.
 */
package com.torvibex.dictionary;

import android.widget.BaseAdapter;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.WordItem;
import com.evrivo.translation.ListLinkState;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ListController;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class HistoryItemListener implements ItemClickListener {

    final HistoryActivity activity;

    HistoryItemListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(ListController controller, int position) {
        WordItem wordItem = (WordItem) ((BaseAdapter) controller.getAdapter()).getItem(position);
        // The entry opens if it has a source id other than -1, or has an entry, or the app is not
        // a demo. For example, in demo mode an item with source id -1 and no entry does nothing
        // when tapped.
        if (wordItem != null && (wordItem.getSourceId() != -1 || wordItem.hasEntry() || !LaunchApplication.isDemo())) {
            // When history markup is off, the selected and expanded flags are cleared on the
            // list's own item before copying, so the item shown opens with neither flag set.
            if (!BrandConfig.getInstance().isHistoryMarkupEnabled()) {
                wordItem.getAttributes().setSelected(false);
                wordItem.getAttributes().setExpanded(false);
            }
            // From here on the translation receives the result of copy(), not the adapter's item.
            wordItem = wordItem.copy();
            if (ScreenLayoutUtils.isTablet()) {
                TranslationFragment translationFragment = (TranslationFragment) activity.getSupportFragmentManager()
                        .findFragmentById(R.id.translation_fragment);
                // On a tablet layout without a translation fragment, the tap has no effect.
                if (translationFragment != null) {
                    translationFragment.showTranslation(new ListLinkState(wordItem));
                }
            } else {
                BrandConfig.getInstance().openTranslation(activity, wordItem, activity.getString(R.string.shdd_history));
            }
        }
    }
}
