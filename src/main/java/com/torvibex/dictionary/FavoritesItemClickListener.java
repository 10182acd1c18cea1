/*
 * Handles taps in the favourites list. A word row opens its article, in the translation fragment
 * on tablets or through the brand config's translation screen otherwise. A placeholder row is
 * treated as a folder: its word is passed on as the folder name and its row is checked.
 */
package com.torvibex.dictionary;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.favorites.LabelExtras;
import com.evrivo.core.AppUtils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ListController;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class FavoritesItemClickListener implements ItemClickListener {
    final FavoritesActivity activity;

    FavoritesItemClickListener(final FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(ListController adapter, int index) {
        WordItem wordItem = (WordItem) ((BaseAdapter) adapter.getAdapter()).getItem(index);
        if (!WordItem.isPlaceholder(wordItem)) {
            // A word with source id -1 and no entry is ignored, but only once LaunchApplication
            // reports ready.
            if ((wordItem.getSourceId() == -1 && !wordItem.hasEntry()) && LaunchApplication.isReady()) {
                return;
            } else {
                wordItem.getAttributes().setSelected(true);
                // The article keeps the folder path it was opened from, to swipe to its neighbours.
                wordItem.getAttributes().setFavouriteFolder(activity.folderStack.getWords());

                // The flag and folder path are set before copying; the label change below is made
                // on the copy, which is what gets shown.
                wordItem = wordItem.copy();
                if (!TextUtils.isEmpty(wordItem.getExtraInfo())) {
                    // The extra info is parsed as JSON, and a non-empty label replaces the
                    // transcription.
                    LabelExtras labelExtras = LabelExtras.fromJsonString(wordItem.getExtraInfo());
                    if (labelExtras != null && !TextUtils.isEmpty(labelExtras.getLabel())) {
                        wordItem.setTranscription(labelExtras.getLabel());
                    }
                }

                if (ScreenLayoutUtils.isTablet()) {
                    ((TranslationFragment)
                            activity.getSupportFragmentManager().findFragmentById(R.id.translation_fragment))
                            .showFromArguments(AppUtils.createItemBundle(wordItem));
                } else {
                    BrandConfig.getInstance().openTranslation(activity, wordItem, activity.getString(R.string.shdd_favorites_title));
                }
            }
        } else {
            // For folder rows the row's word becomes the folder name, and then the row is checked.
            String folderName = wordItem.getWord();
            activity.acceptFolderNameFromResList(folderName);
            activity.listController.setChecked(index, true);
        }

    }
}
