/*
 * Closes the favourites table connection that GameResultDialog opened, whichever way that dialog
 * gets dismissed.
 */
package tr.com.velriza.dictionaries;

import android.content.DialogInterface;

import com.evrivo.core.folders.FavoritesTable;

final class GameResultDismissListener implements DialogInterface.OnDismissListener {
	final GameResultDialog dialog;
	final FavoritesTable favouritesStore;
	
	GameResultDismissListener(GameResultDialog dialog, FavoritesTable favouritesStore) {
		this.dialog = dialog;
		this.favouritesStore = favouritesStore;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		favouritesStore.closeConnector();
	}
	
}
