/*
 * Handles yes on EmptySetDialog. It opens the group game settings screen with an empty word list
 * and the two words, then switches the shared view mode to groups.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.iap.IvsSettings;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivityGroups;
import tr.com.velriza.dictionaries.pons_games.game_settings.ViewMode;

final class EmptySetConfirmListener implements View.OnClickListener {
	final EmptySetDialog dialog;
	final Activity activity;
	final IvsSettings appContext;
	final String firstWord;
	final String secondWord;
	
	EmptySetConfirmListener(EmptySetDialog dialog, Activity activity, IvsSettings appContext,
			String firstWord, String secondWord) {
		this.dialog = dialog;
		this.activity = activity;
		this.appContext = appContext;
		this.firstWord = firstWord;
		this.secondWord = secondWord;
	}

	@Override
	public final void onClick(View v) {
		// The reversed flag and game mode are read from the dialog's fields at click time, not
		// copied when this listener was built.
		SettingsGamesActivityGroups.start(activity, new ArrayList<String>(), firstWord, secondWord, dialog.reversed, dialog.gameMode);
		ViewMode.selectedMode = ViewMode.GROUPS;
		// The slide transition must be set right after the new screen is started to apply to it.
		activity.overridePendingTransition(R.anim.settings_slide_left_in, R.anim.settings_slide_left_out);
		dialog.dismiss();
	}

}
