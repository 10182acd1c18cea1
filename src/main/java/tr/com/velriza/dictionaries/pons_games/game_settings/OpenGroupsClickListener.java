/*
 * Opens the group browser at the catalog root, passing an empty path, the activity's language
 * codes, the negated settingsEnabled flag and counterOne. It then records ViewMode.GROUPS in the
 * static selectedGameIndex and applies the slide-left animation to that activity start.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.view.View;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.R;

final class OpenGroupsClickListener implements View.OnClickListener
{
	final SettingsGamesActivity activity;
	
	OpenGroupsClickListener(final SettingsGamesActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view)
	{
		tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivityGroups
			.start(activity, new ArrayList(), activity.savedLanguageCode, activity.savedVocabularyCode, 
						!SettingsGamesActivity.settingsEnabled, activity.counterOne);
		
		SettingsGamesActivity.selectedGameIndex = ViewMode.GROUPS;
		activity.overridePendingTransition(R.anim.settings_slide_left_in, R.anim.settings_slide_left_out);
	}
}
