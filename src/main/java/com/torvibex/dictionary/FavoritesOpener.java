/*
 * Import callback that opens FavoritesActivity with extra "w" set to NodeType.PRODUCT. It takes
 * its completion text from ImportFavouritesDialog.getOpenText.
 */
package com.torvibex.dictionary;

import android.content.Intent;

import com.torvibex.NodeType;
import com.evrivo.branding.favorites.ImportCallback;
import com.evrivo.branding.favorites.ImportFavouritesDialog;

final class FavoritesOpener implements ImportCallback {
   final WordsActivity activity;

   FavoritesOpener(WordsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onOpen() {
      WordsActivity target = this.activity;
      Intent intent = new Intent(this.activity, FavoritesActivity.class);
      // putExtra returns the same Intent, so the extra is already attached when startActivity
      // runs.
      target.startActivity(intent.putExtra("w", NodeType.PRODUCT));
   }

   @Override
   public final String getCompleteText() {
      return ImportFavouritesDialog.getOpenText();
   }
}
