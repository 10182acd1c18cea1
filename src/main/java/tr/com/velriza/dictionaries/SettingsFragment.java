/*
 * Builds the settings list in code by adding rows to one container. The rows are font sizes,
 * theme, my view and hidden blocks, each shown only as the brand allows, then keyboard on start
 * and news. Each row gets a click listener bound to this fragment. The two checkbox rows keep
 * their CompoundButton in a field so those listeners can reach them. Once the activity exists, a
 * SettingsViewCleaner runs and the brand background is applied.
 */
package tr.com.velriza.dictionaries;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.SettingsStore;

/**
 * The settings list: font sizes, theme, my view, hidden entry blocks, keyboard on start and news.
 * Each row writes its preference at once, so the choice lasts.
 */
public class SettingsFragment extends Fragment
{
	/**
	 * Read with a default of true both here and for the checkbox, so both agree while the key is
	 * unset.
	 */
	private static final String KEY_KEYBOARD = "key_keyboard";

	/**
	 * The launcher view that SettingsViewCleaner removes unless a drawer screen's brand hides the
	 * settings fragment; no row of this list is one.
	 */
	static int settingsViewId = R.id.settings_launcher;

	/**
	 * Package-visible so the listener classes, which get this fragment, can toggle and read the
	 * news and keyboard buttons.
	 */
	CompoundButton toggleButton;
	CompoundButton checkBox;
	SharedPreferences preferences;

	/**
	 * Whether the search field opens the keyboard when the word list starts.
	 */
	public static boolean isAutoKeyboard()
	{
		// Reads from the application's preferences, so it works without this fragment.
		return SettingsStore.getPreferences(LaunchApplication.getInstance()).getBoolean(KEY_KEYBOARD, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Uses the same SettingsStore preferences that SettingsActivity's change listener watches,
		// so writes from these rows are announced when the screen is left.
		preferences = SettingsStore.getPreferences(getActivity());
		View view = inflater.inflate(R.layout.msettings_view, container, false);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.settings_container);

		// font sizes
		View fontRow = addRow(inflater, list, getString(R.string.settings_font_title), getString(R.string.settings_font_summary));
		// The row has no checkbox. Its listener gets this fragment so it can open the font screen.
		fontRow.setOnClickListener(new FontSettingsClickListener(this));

		// theme, when the brand offers more than one
		ThemeChooser themes = BrandConfig.getInstance().getEngineHolder();
		// A theme row with a single theme would give no choice, so it is added only when there are
		// at least two.
		if (themes != null && themes.getThemeCount() > 1)
		{
			// The selected theme is put into the title. The title view and the row are handed to
			// the listener so it can refresh that text after a change.
			View themeRow = addRow(inflater, list, getString(R.string.settings_themes_title) + " - " + themes.getSelectedTheme(), null);
			themeRow.setOnClickListener(new ThemeRowClickListener(this, themes, (TextView) themeRow.findViewById(R.id.title), themeRow));
		}

		// my view, where the brand's settings groups hold it (its articles read it)
		if (BrandConfig.getInstance().disabledFeatures().contains(SettingsCategory.MY_VIEW))
		{
			SettingItem myView = new SettingItem(getString(R.string.hide_blocks_settings), getString(R.string.settings_my_view_summary), inflater,
					new MyViewOpener(this)).createView();
			myView.addTo(list);
		}

		// hidden blocks of the entries
		if (BrandConfig.getInstance().showsBlockSettings())
		{
			View hideRow = addRow(inflater, list, getString(R.string.settings_hide_blocks_title), getString(R.string.settings_hide_blocks_summary));
			hideRow.setOnClickListener(new HideBlocksOpener(this));
		}

		// keyboard on start
		View keyboardRow = addRow(inflater, list, getString(R.string.settings_keyboard_title), getString(R.string.settings_keyboard_summary));
		// The checkbox is made visible here because addRow hides it on every row.
		checkBox = (CompoundButton) keyboardRow.findViewById(R.id.checkbox);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setChecked(preferences.getBoolean(KEY_KEYBOARD, true));
		checkBox.setOnCheckedChangeListener(new KeyboardCheckListener(this));
		// The listener on the whole row makes a tap anywhere toggle the setting, not only a tap on
		// the box.
		keyboardRow.setOnClickListener(new SettingsCheckClickListener(this));

		// news
		View newsRow = addRow(inflater, list, getString(R.string.news_title), getString(R.string.settings_news_summary));
		// The news flag has a default of false, so the toggle starts off until the user agrees.
		toggleButton = (CompoundButton) newsRow.findViewById(R.id.checkbox);
		toggleButton.setVisibility(View.VISIBLE);
		toggleButton.setChecked(SettingsActivity.isNewsEnabled());
		// The application context goes to the listener so it does not hold on to the activity.
		toggleButton.setOnCheckedChangeListener(new NewsCheckedListener(this, getActivity().getApplicationContext()));
		newsRow.setOnClickListener(new CheckBoxToggleListener(this));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs in onActivityCreated, after onCreateView, so the whole row list exists when the
		// cleaner runs.
		new SettingsViewCleaner(this, getActivity()).transform(null);
		ThemeChooser themes = BrandConfig.getInstance().getEngineHolder();
		if (themes != null)
		{
			themes.applyBackground(false, getView());
		}
	}

	/**
	 * A row of the checkbox layout with its checkbox hidden; the caller shows it where needed.
	 */
	private static View addRow(LayoutInflater inflater, LinearLayout list, String title, String summary)
	{
		// Inflated with attachToRoot false so the row keeps the list's layout params. It is then
		// added once, explicitly, with addView.
		View row = inflater.inflate(R.layout.settings_checkbox_item, list, false);
		((TextView) row.findViewById(R.id.title)).setText(title);
		TextView summaryView = (TextView) row.findViewById(R.id.summary);
		summaryView.setText(summary);
		// A null summary hides the view entirely, so no empty line is left under the title.
		summaryView.setVisibility(summary == null ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.checkbox).setVisibility(View.GONE);
		list.addView(row);
		// Called after addView, once the row is in the list.
		ScreenLayoutUtils.applyEdgeSpacers((LinearLayout) row);
		return row;
	}
}
