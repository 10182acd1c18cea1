/*
 * Makes sure the engine is open, builds a word navigator and loads the cached info blocks, then
 * inflates a one- or two-pane layout into the drawer frame. The two fragments are looked up by id
 * after setContentView and may be null when the chosen layout lacks one. Spacer and column weights
 * are applied both at creation and in onConfigurationChanged. Back keys go to the fragment first.
 */
package tr.com.velriza.dictionaries;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ChildDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslationFragment;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordListNavigator;
import com.evrivo.core.adapter.ClickEvent;

import java.util.List;

/**
 * "Wissenswertes": browses the extra-information entries of the open product (WissenwertesFragment).
 * On tablets an article opens in the translation pane beside the list, on phones in the
 * translation screen.
 */
public class WissenwertesActivity extends ChildDrawerActivity
{
	/**
	 * These fields are set in onCreate and stay null when onCreate finishes early for lack of an
	 * engine.
	 */
	EngineController dictionaryManager;
	WordListNavigator dictionary;
	List entries;
	TranslationFragment translationFragment;
	WissenwertesFragment wissenwertesFragment;

	/**
	 * Row clicks (sound, favourite) go to the engine, as on the word list.
	 */
	final ResultCallback resultListener = new ResultCallback()
	{
		@Override
		public void onResultReady(ClickEvent event)
		{
			dictionaryManager.handleClick(event);
		}
	};

	@Override
	public final AnalyticsEvent currentType()
	{
		return AnalyticsEvent.WISSENSWERTES;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dictionaryManager = ((LaunchApplication) getApplication()).getEngineController(this);
		// Without an open dictionary there is nothing to browse.
		if (!dictionaryManager.isEngineReady() && dictionaryManager.ensureEngine(false) != LoadResult.SUCCESS)
		{
			// Reached when no engine is ready and ensureEngine(false) returns anything but
			// SUCCESS; the && means ensureEngine runs only when isEngineReady is false, and the
			// return skips all layout setup.
			finish();
			return;
		}
		dictionary = WordListNavigator.create(dictionaryManager.getEngine());
		// The blocks come from BrandConfig's cache for this engine controller.
		entries = BrandConfig.getInstance().getCachedBlocks(dictionaryManager);

		final View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
		// attachToRoot is true, so the pane layout becomes part of content_frame and the fragments
		// it declares exist once setContentView has run.
		getLayoutInflater().inflate(
				ScreenLayoutUtils.isTablet() ? R.layout.wissenwertes_activity_twopanes : R.layout.wissenwertes_activity,
				(ViewGroup) contentView.findViewById(R.id.content_frame),
				true);
		setContentView(contentView);
		// Must follow setContentView, because it looks up content_frame among the activity's
		// views.
		applyWeights();
		// Either lookup returns null when the inflated layout does not declare that fragment.
		translationFragment = (TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment);
		wissenwertesFragment = (WissenwertesFragment) getSupportFragmentManager().findFragmentById(R.id.wissenwertes_fragment);
		onChildDrawerSetup(contentView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		applyWeights();
	}

	private void applyWeights()
	{
		ScreenLayoutUtils.applySpacerWeights(this, ScreenLayoutUtils.isTablet()
				? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);
		ScreenLayoutUtils.applyColumnWeights(getResources(), findViewById(R.id.content_frame));
	}

	/**
	 * handleBack gets only the key code; if it returns false or the fragment is missing, the
	 * default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first climbs the category levels.
		return (wissenwertesFragment != null && wissenwertesFragment.handleBack(keyCode))
				|| super.onKeyDown(keyCode, event);
	}
}
