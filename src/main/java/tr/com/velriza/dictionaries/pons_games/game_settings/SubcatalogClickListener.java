/*
 * Opens the next catalog level when a group row's arrow is tapped. It re-runs the search for the
 * adapter's current path with a new loader and looks up the tapped position. A flagged entry
 * without purchase shows the restore-purchases dialog. Otherwise, when the level holds groups,
 * judged by its first entry, the position is appended to the adapter's selectedIds and a new
 * groups activity is started with that path and the entry's headword as header, after the current
 * one is finished; the static transitionType is set to SUBCATALOG and the slide-left animation
 * applied.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.torvibex.ActionBarActivity;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.RestorePurchasesDialog;
import tr.com.velriza.dictionaries.engine.DictionaryEntry;
import tr.com.velriza.dictionaries.engine.GameEngineLoader;

final class SubcatalogClickListener implements View.OnClickListener
{
	int pos;
	
	View v;
	
	final GameCatalogAdapter adapter;
	
	SubcatalogClickListener(final GameCatalogAdapter adapter, final int count, final View row)
	{
		this.adapter = adapter;
		
		pos = count;
		v = row;
	}
	
	@Override
	public final void onClick(final View v)
	{
		final GameEngineLoader loader = GameEngineLoader.forWords(adapter.sourceLang, adapter.targetLang);
		final ArrayList items = new ArrayList();
		items.addAll(loader.search(adapter.selectedIds));
		
		if(!adapter.purchased && ((DictionaryEntry)items.get(pos)).getFlag())
		{
			final Dialog dialog = new RestorePurchasesDialog((ActionBarActivity)adapter.context);
			dialog.setCancelable(true);
			dialog.show();
		}
		else if(!((DictionaryEntry)items.get(0)).isWordEntry())
		{
			// Mutates the list the adapter itself holds, so this adapter's path is deeper
			// afterwards as well.
			adapter.selectedIds.add(Integer.valueOf(pos));
			
			Intent intent = SettingsGamesActivityGroups.createIntent(adapter.context, adapter.selectedIds, adapter.sourceLang, adapter.targetLang, adapter.purchased, adapter.sampleType);
			intent.putExtra("nameheader", ((DictionaryEntry)items.get(pos)).getHeadword());
			
			((Activity)adapter.context).finish();
			adapter.context.startActivity(intent);
			
			adapter.transitionType = NavigationResult.SUBCATALOG;
			
			((Activity)adapter.context).overridePendingTransition(R.anim.settings_slide_left_in, R.anim.settings_slide_left_out);
		}
	}
}
