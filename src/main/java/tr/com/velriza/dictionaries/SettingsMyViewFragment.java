/*
 * Lets the user choose, for each section of an entry, whether it is shown and whether it opens
 * expanded, and hands those choices to other screens through two static readers. onCreateView
 * builds two checkbox rows per section, each bound to one preference key made of a prefix plus the
 * section index. Ticking a row writes its key at once and calls
 * SettingsMyViewActivity.onMyViewChanged. getEnabledThematics and getBlockSwitches read the same
 * keys back, so the prefixes and SECTION_COUNT must stay the same for writer and readers.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.prefs.PreferencesKt;

import java.util.ArrayList;
import java.util.List;

/**
 * "My view": for each of the thematic sections of an entry, whether it is shown, and whether it is
 * shown open. A section the user never switched keeps the open/closed state of the article.
 */
public class SettingsMyViewFragment extends Fragment
{
	/**
	 * Sections are indexed 0 to 16 in the keys, while the titles built in onCreateView show index
	 * + 1.
	 */
	static final int SECTION_COUNT = 17;
	/**
	 * The section index is appended to each prefix, e.g. "myview_open_3" for the row titled as
	 * section 4.
	 */
	private static final String KEY_SHOWN = "myview_shown_";
	private static final String KEY_OPEN = "myview_open_";

	private static SharedPreferences prefs()
	{
		return PreferencesKt.getPreferences();
	}

	/**
	 * The open/closed choice of every section the user has set; sections not set are absent.
	 */
	public static SparseArray<Boolean> getBlockSwitches()
	{
		SharedPreferences prefs = prefs();
		SparseArray<Boolean> switches = new SparseArray<Boolean>();
		for (int i = 0; i < SECTION_COUNT; i++)
		{
			// contains() tells "never switched" apart from "switched off", so only sections with a
			// stored value land in the array and a caller can keep the article's own state for the
			// rest.
			if (prefs.contains(KEY_OPEN + i))
			{
				switches.put(i, Boolean.valueOf(prefs.getBoolean(KEY_OPEN + i, false)));
			}
		}
		return switches;
	}

	/**
	 * The sections shown; all of them until the user hides some.
	 */
	public static List<Integer> getEnabledThematics()
	{
		SharedPreferences prefs = prefs();
		List<Integer> enabled = new ArrayList<Integer>();
		for (int i = 0; i < SECTION_COUNT; i++)
		{
			// Default true: a section with no stored value counts as shown, matching the checked
			// default of its row.
			if (prefs.getBoolean(KEY_SHOWN + i, true))
			{
				enabled.add(Integer.valueOf(i));
			}
		}
		return enabled;
	}

	public static void open(Activity activity)
	{
		// Inside an ActionBarActivity the launch goes through MyViewLaunchRunnable; any other
		// activity starts SettingsMyViewActivity directly.
		if (activity instanceof ActionBarActivity)
		{
			new MyViewLaunchRunnable((ActionBarActivity) activity).run();
		}
		else
		{
			activity.startActivity(new Intent(activity, SettingsMyViewActivity.class));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.msettings_myview, container, false);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.settings_container);
		SharedPreferences prefs = prefs();
		for (int i = 0; i < SECTION_COUNT; i++)
		{
			String section = getString(R.string.settings_my_view_section, i + 1);
			// The shown row defaults to checked, as getEnabledThematics assumes; the open row
			// defaults to unchecked, though getBlockSwitches reports it only once the user has
			// stored a value.
			addSwitch(inflater, list, prefs, KEY_SHOWN + i, section, getString(R.string.settings_my_view_shown), true);
			addSwitch(inflater, list, prefs, KEY_OPEN + i, section, getString(R.string.settings_my_view_open), false);
		}
		return view;
	}

	/**
	 * A checkbox row that stores its state under the key at once and tells the article screens.
	 */
	private static void addSwitch(LayoutInflater inflater, LinearLayout list, final SharedPreferences prefs,
			final String key, String title, String summary, boolean byDefault)
	{
		final View row = inflater.inflate(R.layout.settings_checkbox_item, list, false);
		((TextView) row.findViewById(R.id.title)).setText(title);
		((TextView) row.findViewById(R.id.summary)).setText(summary);
		final CompoundButton box = (CompoundButton) row.findViewById(R.id.checkbox);
		// Set before the listener is attached, so showing the stored state neither writes the key
		// nor sends a change notice.
		box.setChecked(prefs.getBoolean(key, byDefault));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked)
			{
				// commit() writes synchronously, so the static readers already see the new value
				// when onMyViewChanged runs.
				prefs.edit().putBoolean(key, checked).commit();
				SettingsMyViewActivity.onMyViewChanged();
			}
		});
		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap anywhere on the row toggles the box, which fires the change listener above
				// and stores the value.
				box.setChecked(!box.isChecked());
			}
		});
		list.addView(row);
		// Casts the row to LinearLayout, so the root of settings_checkbox_item must be one or this
		// throws ClassCastException.
		ScreenLayoutUtils.applyEdgeSpacers((LinearLayout) row);
	}
}
