/*
 * Toggles the answer word in favourites from the game result dialog. The word is added if it is
 * not in the root folder and removed if it is, and the icon and status toast are updated to match.
 * In demo mode, a word found in the dictionary opens RestorePurchasesDialog instead and leaves
 * favourites unchanged.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LookupHelper;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.FavoritesTable;

import tr.com.velriza.dictionaries.spell_game.SpellGameSource;

final class FavouriteClickListener implements View.OnClickListener {
	
	final GameResultDialog dialog;
	final Activity activity;
	final FavoritesTable favouritesStore;
	final WordItem item;
	final ImageView favouriteIcon;
	final int wordIndex;
	
	FavouriteClickListener(GameResultDialog dialog, Activity activity,
			FavoritesTable favouritesStore, WordItem item,
			ImageView favouriteIcon, int wordIndex) {
		this.dialog = dialog;
		this.activity = activity;
		this.favouritesStore = favouritesStore;
		this.item = item;
		this.favouriteIcon = favouriteIcon;
		this.wordIndex = wordIndex;
	}

	@Override
	public final void onClick(View v) {
		if (LaunchApplication.isDemo()) {
			// wordIndex picks which of the engine controller's dictionaries the lookup runs
			// against.
			boolean exists = LookupHelper.lookupWord(item, LaunchApplication
					.getInstance().getEngineController().getDictionary(wordIndex));
			if (exists) {
				// The cast requires the activity to be an ActionBarActivity.
				Dialog d = new RestorePurchasesDialog((ActionBarActivity)activity);
				d.setCancelable(true);
				d.show();
				return;
			}
		}
		if (!favouritesStore.isItemInRoot(item)) {
			favouritesStore.addItem(item);
			favouriteIcon
					.setBackgroundResource(R.drawable.icn_add_favorites_dis);
			DictionaryUtils.showStatusToast(activity, true,
					SpellGameSource.SPELL_GAME);

		} else {
			favouritesStore.removeItem(item);
			favouriteIcon.setBackgroundResource(R.drawable.icn_add_favorites);
			DictionaryUtils.showStatusToast(activity, false,
					SpellGameSource.SPELL_GAME);
		}
	}
	
}
