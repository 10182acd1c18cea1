/*
 * Hosts the font-size screen and owns two content URIs, one for the list text size and one for the
 * article font size. Observers register through the static methods, and the fragment's code calls
 * the two notify methods after a size changes. The up arrow finishes the activity.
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
 * Font size screen (SettingsFontFragment). The word list hears of a new list text size, the
 * article screens of a new article font size, through the two URIs notified here.
 */
public class SettingsFontActivity extends ActionBarActivity
{
	/**
	 * Both URIs are built from the application's package name at class load, so the application
	 * instance must exist when this class is first used.
	 */
	static final Uri LIST_FONT_URI = Uri.parse("content://" + LaunchApplication.getInstance().getPackageName() + "/list_font");
	static final Uri ARTICLE_FONT_URI = Uri.parse("content://" + LaunchApplication.getInstance().getPackageName() + "/article_font");

	/**
	 * Observes the list text size.
	 */
	public static void registerFontObserver(ContentObserver observer)
	{
		// notifyForDescendants is false, so this observer hears only LIST_FONT_URI and never
		// ARTICLE_FONT_URI.
		LaunchApplication.getInstance().getContentResolver().registerContentObserver(LIST_FONT_URI, false, observer);
	}

	/**
	 * Observes the article font size.
	 */
	public static void registerObserver(ContentObserver observer)
	{
		// Despite the general name, this observes only ARTICLE_FONT_URI.
		LaunchApplication.getInstance().getContentResolver().registerContentObserver(ARTICLE_FONT_URI, false, observer);
	}

	static void onListTextSizeChanged()
	{
		// Goes through the application's ContentResolver, so it works after this activity has
		// finished.
		LaunchApplication.getInstance().getContentResolver().notifyChange(LIST_FONT_URI, null);
	}

	static void onArticleFontSizeChanged()
	{
		LaunchApplication.getInstance().getContentResolver().notifyChange(ARTICLE_FONT_URI, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msettings_font_activity);
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		// The title comes from the same string as the settings row that opens this screen.
		getSupportActionBar().setTitle(R.string.settings_font_title);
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
