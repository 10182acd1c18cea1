/*
 * Import callback for the translation screen. Opening it shows the folder dialog with the
 * fragment's favorites database, current word and the brand spacing value, then rebuilds the
 * options menu. The completion text comes from ImportFavouritesDialog.
 */
package com.torvibex.dictionary;

import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.favorites.ImportCallback;
import com.evrivo.branding.favorites.ImportFavouritesDialog;
import com.evrivo.core.folders.FolderDialogs;

final class ShareListener implements ImportCallback {
    final TranslationFragment fragment;

    ShareListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
    }

    @Override
    public final void onOpen() {
        FolderDialogs.showFolderDialog(fragment.getActivity(),
                fragment.favoritesDb,
                fragment.getCurrentWord(),
                BrandConfig.getInstance().spacing());
        fragment.activity.supportInvalidateOptionsMenu();
    }

    @Override
    public final String getCompleteText() {
        return ImportFavouritesDialog.getAddText();
    }
}
