/*
 * Builds the games settings screen inside the navigation drawer layout. It shows a list of game
 * names and a row of three language-direction options whose selected index is kept in the
 * activity's private preferences. onCreate first moves a value stored under the language-pair key
 * to the product-name key, then reads it. It builds the game list by API level so that fragment
 * classes and name strings line up by index. The static settingsEnabled flag and the list adapter
 * are rebuilt on every resume, and on phones the preview layout's orientation follows the
 * configuration's orientation value.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.DrawerItem;
import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.pons_games.alphabet_soup.AlphabetSoupFragment;
import tr.com.velriza.dictionaries.pons_games.memory.MemoryFragment;
import tr.com.velriza.dictionaries.pons_games.profitest.ProfitestFragment;
import tr.com.velriza.dictionaries.pons_games.snake.SnakeFragment;
import tr.com.velriza.dictionaries.pons_games.wordcombination.WordcombinatorFragment;

public class SettingsGamesActivity extends MainNavDrawerActivity implements
		AdapterView.OnItemSelectedListener, DrawerHost {

	private ListView gameListView;

	private GamesSettingsAdapter gameListAdapter;

	/**
	 * Index of the chosen language row; it indexes the three-entry optionLayouts, so it must be 0,
	 * 1 or 2.
	 */
	private int selectedOptionIndex;
	List optionLayouts;
	/**
	 * Static, so the value is shared by every instance and outlives this activity.
	 */
	public static int selectedGameIndex;
	public static Boolean settingsEnabled;
	String defaultPreferenceKey, savedLanguageCode, savedVocabularyCode;
	boolean flagOne;
	int counterOne;
	ArrayList pendingItems;
	private ArrayList gameNames;
	private final String savedStateKey;
	/**
	 * Parallel to gameNames: entry i here is the fragment for the name at position i.
	 */
	Class[] gameFragmentClasses;

	public SettingsGamesActivity() {
		this.savedStateKey = "saved_state";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = this.getPreferences(Activity.MODE_PRIVATE);
		// The key is langFrom followed by langTo, e.g. "de" and "en" give "deen"; if present, its
		// value is copied under the product name and the old key is removed.
		if(prefs.contains(LaunchApplication.getCurrentProduct().langFrom
				+ LaunchApplication.getCurrentProduct().langTo) ) {
			// migrate old settings
			SharedPreferences oldPrefs = this
					.getPreferences(Activity.MODE_PRIVATE);
			String formerlySelectedLanguageOption = oldPrefs.getString(
					LaunchApplication.getCurrentProduct().langFrom + LaunchApplication.getCurrentProduct().langTo, "0");
			SharedPreferences.Editor editor = oldPrefs.edit();
			editor.putString(LaunchApplication.getCurrentProduct().name,
					formerlySelectedLanguageOption);
			editor.remove(LaunchApplication.getCurrentProduct().langFrom
					+ LaunchApplication.getCurrentProduct().langTo);
			// commit() writes synchronously, so the read of the product-name key below already
			// sees the moved value.
			editor.commit();
		}

		// A missing key yields "0"; a stored non-numeric string would make parseInt throw.
		this.selectedOptionIndex = Integer.parseInt(prefs
				.getString(LaunchApplication.getCurrentProduct().name, "0"));
		// True only when the product is neither a known type nor store-only; onResume repeats this
		// check.
		settingsEnabled = !LaunchApplication.getCurrentProduct().isKnownType()
				&& !LaunchApplication.getCurrentProduct().isStoreOnly();
		this.defaultPreferenceKey = LaunchApplication.getCurrentProduct().name;
		// API 11 and later get five games; older devices get only Memory, Alphabet Soup and Profi
		// Test, in the same order as the names added below.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) /* API 11 */ {
			gameFragmentClasses = new Class[5];
			gameFragmentClasses[0] = MemoryFragment.class;
			gameFragmentClasses[1] = WordcombinatorFragment.class;
			gameFragmentClasses[2] = SnakeFragment.class;
			gameFragmentClasses[3] = AlphabetSoupFragment.class;
			gameFragmentClasses[4] = ProfitestFragment.class;
		}
		else {
			this.gameFragmentClasses = new Class[3];
			this.gameFragmentClasses[0] = MemoryFragment.class;
			this.gameFragmentClasses[1] = AlphabetSoupFragment.class;
			this.gameFragmentClasses[2] = ProfitestFragment.class;
		}
		this.optionLayouts = new ArrayList();
		this.pendingItems = new ArrayList();
		this.gameNames = new ArrayList();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) /* API 11 */ {
			this.gameNames.add(this.getResources().getString(R.string.memory));
			this.gameNames.add(this.getResources().getString(R.string.word_combinator));
			this.gameNames.add(this.getResources().getString(R.string.snake));
			this.gameNames.add(this.getResources().getString(R.string.alphabet_soup));
			this.gameNames.add(this.getResources().getString(R.string.profi_test));
		}
		else {
			this.gameNames.add(this.getResources().getString(R.string.memory));
			this.gameNames.add(this.getResources().getString(R.string.alphabet_soup));
			this.gameNames.add(this.getResources().getString(R.string.profi_test));
		}
		
		// The drawer host is inflated without a parent, and the settings layout is then attached
		// into its content frame before it becomes the content view and the drawer is set up.
		View mainDrawerHostView = this.getLayoutInflater().inflate(
				R.layout.mdrawer_layout, null);
		this.getSupportActionBar().setTitle(this.getResources().getString(
				R.string.games_settings_title));
		this.getSupportActionBar().setDisplayUseLogoEnabled(false);
		this.getLayoutInflater().inflate(
				ScreenLayoutUtils.isTablet() ? R.layout.settings_games_layout
						: R.layout.settings_games_layout_mini,
				(ViewGroup) mainDrawerHostView.findViewById(
						R.id.content_frame), true);
		this.setContentView(mainDrawerHostView);
		this.setupDrawer(mainDrawerHostView);

		this.gameListAdapter = new GamesSettingsAdapter(this,
				this.gameNames);
		this.gameListView = (ListView) findViewById(R.id.listgames);
		this.gameListView.setAdapter(this.gameListAdapter);
		// Runs after setAdapter so the height is computed from the list's actual items.
		DictionaryUtils.fitListViewHeight(this.gameListView, this);
		this.gameListView
				.setOnItemClickListener(new GameItemClickListener(this));

		LinearLayout changeLangLayout = (LinearLayout) findViewById(R.id.allgamelangs);

		View changeLangLayoutHorizontal = null;
		if(ScreenLayoutUtils.isTablet()) {
			changeLangLayoutHorizontal = this.getLayoutInflater().inflate(
					R.layout.settings_changelang, null);
		}
		else {
			changeLangLayoutHorizontal = this.getLayoutInflater().inflate(
					R.layout.settings_changelang_smart, null);
		}
		
			
		String mainDictLang = LaunchApplication.getCurrentProduct().langFrom;
		String activeDictLang = LaunchApplication.getCurrentProduct().langTo;
		// Puts German first: for langFrom "en" and langTo "de" the swap gives "de" then "en", so
		// the drawables looked up are games_de_en and games_en_de.
		if("de".equals(activeDictLang)) {
			String tempLang = activeDictLang;
			activeDictLang = mainDictLang;
			mainDictLang = tempLang;
		}
			
		int firstLangImageResourceID = this.getResources().getIdentifier(
				String.format("games_%s_%s", mainDictLang, activeDictLang),
				"drawable", this.getPackageName());
		// getIdentifier returns 0 when no such drawable exists, and the image then keeps its
		// layout default.
		if(firstLangImageResourceID > 0) {
			((ImageView) changeLangLayoutHorizontal.findViewById(R.id.firstlanguage))
					.setImageResource(firstLangImageResourceID);
		}
		int secondLangImageResourceID = this.getResources().getIdentifier(
				String.format("games_%s_%s", activeDictLang, mainDictLang),
				"drawable", this.getPackageName());
		if(secondLangImageResourceID > 0) {
			((ImageView) changeLangLayoutHorizontal
					.findViewById(R.id.secondlanguage))
					.setImageResource(secondLangImageResourceID);
		}

		((ImageView) changeLangLayoutHorizontal.findViewById(R.id.both))
				.setImageResource(R.drawable.bothlanguage);
		LinearLayout optionLayoutOne = (LinearLayout) changeLangLayoutHorizontal
				.findViewById(R.id.varone);
		LinearLayout optionLayoutTwo = (LinearLayout) changeLangLayoutHorizontal
				.findViewById(R.id.vartwo);
		LinearLayout optionLayoutThree = (LinearLayout) changeLangLayoutHorizontal
				.findViewById(R.id.varthree);

		// The insertion order sets the indices 0–2 that RowSelectListener receives and that
		// selectedOptionIndex refers to.
		this.optionLayouts.add(optionLayoutOne);
		this.optionLayouts.add(optionLayoutTwo);
		this.optionLayouts.add(optionLayoutThree);

		changeLangLayout.addView(changeLangLayoutHorizontal);

		// Listeners must be attached before the performClick call that follows, or the saved row
		// would not be marked as selected.
		for(int i = 0; i < this.optionLayouts.size(); i++)
			((View) this.optionLayouts.get(i))
					.setOnClickListener(new RowSelectListener(this, i));

		((View) this.optionLayouts.get(this.selectedOptionIndex)).performClick();

		((TextView) findViewById(R.id.settings_change_own_vocabulary))
				.setOnClickListener(new OpenGroupsClickListener(this));
		// Phones only; the preview layout's orientation is set straight from the configuration's
		// orientation value.
		if(!ScreenLayoutUtils.isTablet()) {
			LinearLayout previewStyle = (LinearLayout) this.findViewById(R.id.layout_games_preview);
			int currentOrientation = this.getResources().getConfiguration().orientation;
			previewStyle.setOrientation(currentOrientation);
		}
	}
	
	/**
	 * Called only when the activity declares that it handles configuration changes itself;
	 * otherwise it is recreated and onCreate applies the orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(!ScreenLayoutUtils.isTablet()) {
			LinearLayout previewStyle = (LinearLayout) this.findViewById(R.id.layout_games_preview);
			previewStyle.setOrientation(newConfig.orientation);
		}
	}

	/**
	 * Required by OnItemSelectedListener; selections are handled by the click listeners instead.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and returns true to consume the event; every other
		// key goes to the superclass.
		boolean result = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			this.finish();
			break;
		}
		default: {
			result = super.onKeyDown(keyCode, event);
		}
		}
		return result;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	/**
	 * Recomputes the shared flag, since the current product may have changed while the activity
	 * was paused, and replaces the adapter with a new one over the same names.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SettingsGamesActivity.settingsEnabled = !LaunchApplication.getCurrentProduct().isKnownType()
				&& !LaunchApplication.getCurrentProduct().isStoreOnly();
		this.gameListAdapter = new GamesSettingsAdapter(this,
				this.gameNames);
		this.gameListView.setAdapter(this.gameListAdapter);
	}

	/**
	 * Whatever drawer item is chosen, the title and subtitle are reset to the games settings
	 * strings.
	 */
	@Override
	public final void onItemSelected2(DrawerItem item) {
		this.getSupportActionBar().setTitle(
				this.getResources().getString(R.string.games_settings_title));
		this.getSupportActionBar().setSubtitle(this.getResources().getString(R.string.menu_settings));
	}

	/**
	 * This screen supplies no analytics event type.
	 */
	@Override
	public final AnalyticsEvent currentType() {
		return null;
	}
}
