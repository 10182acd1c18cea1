/*
 * Starts a game when a row of the games list is tapped, after checking that the saved selection
 * holds enough words. For a product that is neither a known type nor store-only, any row past the
 * first opens the restore-purchases dialog instead. Otherwise flagOne on the activity blocks
 * repeat taps: it is set here and cleared by a ClickResetRunnable one second later. The saved word
 * and topic files are loaded for the activity's language codes and expanded into a flat word list,
 * whose size decides between launching GameActivity with the game class and settings in extras, or
 * showing EmptySetDialog.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.torvibex.dictionary.LaunchApplication;

import java.util.List;

import org.json.JSONArray;

import tr.com.velriza.dictionaries.EmptySetDialog;
import tr.com.velriza.dictionaries.RestorePurchasesDialog;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.pons_games.GameActivity;

final class GameItemClickListener implements AdapterView.OnItemClickListener
{
	final SettingsGamesActivity activity;
	
	GameItemClickListener(final SettingsGamesActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id)
	{
		if (position != 0 && !LaunchApplication.getCurrentProduct().isKnownType() && !LaunchApplication.getCurrentProduct().isStoreOnly())
		{
			final Dialog dialog = new RestorePurchasesDialog(activity);
			dialog.setCancelable(true);
			dialog.show();
		}
		else
		if (!activity.flagOne)
		{
			Boolean change;
			activity.flagOne = true;
			
			final Pair settings = SettingsFileHelper.loadSettingsWithFallback(activity.defaultPreferenceKey, 
					activity.savedLanguageCode, 
					activity.savedVocabularyCode);
			
			List visibleItems = SettingsFileHelper.buildVisibleItems((JSONArray)settings.first, 
					(JSONArray)settings.second, 
					activity.savedLanguageCode, 
					activity.savedVocabularyCode);
			
			final Intent intent = new Intent(activity, GameActivity.class);
			final Bundle bundle = new Bundle();
			
			Boolean go = true;
			final int qualification;
			final int overallQualifyFlashcards = 12;
			final int halfQualifyFlashcards = 6;
			
			// Minimum word count: 12 on tablets, 6 otherwise.
			if(ScreenLayoutUtils.isTablet())
			{
				qualification = overallQualifyFlashcards;
			}
			else
			{
				qualification = halfQualifyFlashcards;
			}
			
			// On API level 11 and above, rows 0 and 1 need the minimum and later rows at least one
			// word; below it only row 0 needs the minimum. E.g. a phone with 5 words: row 1 on API
			// 11+ fails (5 < 6) and shows EmptySetDialog, while row 2 passes.
			if(Build.VERSION.SDK_INT >= 11)
			{
				change = true;
				
				if(position == 0 || position == 1)
				{
					if(visibleItems.size() < qualification)
					{
						change = false;
					}
				}
				
				if(position > 1 && visibleItems.size() == 0)
				{
					change = false;
				}
			}
			else
			{
				change = true;
				
				if(position == 0)
				{
					if(visibleItems.size() < qualification)
					{
						change = false;
					}
				}
				
				if(position > 0 && visibleItems.size() == 0)
				{
					change = false;
				}
			}
			
			if(!change)
			{
				go = false;
			}
			
			if(go)
			{
				// position indexes gameFragmentClasses, so list rows must match that array's
				// order.
				bundle.putString("gameClass", activity.gameFragmentClasses[position].getCanonicalName());
				bundle.putString("changedLangTo", activity.savedLanguageCode);
				bundle.putString("changedLangFrom", activity.savedVocabularyCode);
				bundle.putBoolean("stateproduct", SettingsGamesActivity.settingsEnabled);
				bundle.putInt("typeofsample", activity.counterOne);
				
				intent.putExtras(bundle);
				intent.putExtra("curgamenum", position);
				
				activity.startActivity(intent);
			}
			else
			{
				final Dialog dialog = new EmptySetDialog(activity, activity.savedLanguageCode, activity.savedVocabularyCode, !SettingsGamesActivity.settingsEnabled, position, activity.counterOne);
				
				dialog.setCancelable(true);
				dialog.show();
			}
			
			// Posted on both outcomes so the guard always lifts; the restore-dialog branch never
			// sets it.
			new Handler().postDelayed(new ClickResetRunnable(this), 1000);
		}
	}
}
