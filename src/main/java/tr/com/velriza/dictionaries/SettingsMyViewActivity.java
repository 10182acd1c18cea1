/*
 * Hosts the "my view" settings screen and owns the content URI that article screens watch.
 * Observers register through registerObserver, and onMyViewChanged notifies them. The up arrow
 * finishes the activity.
 */
package tr.com.velriza.dictionaries;

import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

/**
 * "My view" screen (SettingsMyViewFragment). Article screens hear of its changes through the URI
 * notified here.
 */
public class SettingsMyViewActivity extends ActionBarActivity
{
	/**
	 * Built at class load from the application's package name, so the application instance must
	 * already exist.
	 */
	static final Uri MY_VIEW_URI = Uri.parse("content://" + LaunchApplication.getInstance().getPackageName() + "/my_view");

	public static void registerObserver(ContentObserver observer)
	{
		// notifyForDescendants is false, so only notifications for this exact URI arrive.
		LaunchApplication.getInstance().getContentResolver().registerContentObserver(MY_VIEW_URI, false, observer);
	}

	static void onMyViewChanged()
	{
		// Goes through the application's ContentResolver, so it can be called after this activity
		// has finished.
		LaunchApplication.getInstance().getContentResolver().notifyChange(MY_VIEW_URI, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msettings_myview_activity);
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		// The title reuses the string of the "my view" row in SettingsFragment.
		getSupportActionBar().setTitle(R.string.hide_blocks_settings);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
