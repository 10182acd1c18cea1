/*
 * Sets the limits and defaults for both font sizes and reads them from preferences, clamped into
 * range. The seek bars and storage are left to a FontSettingsController created with the view. On
 * a configuration change the controller drops its views, and on pause it saves the sizes.
 */
package tr.com.velriza.dictionaries;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Font sizes of the word list (sp, "list_text_size") and of the articles (percent, "font_size"), each set
 * on a seek bar of sizeSteps steps between its min and max. The sizes are stored when the screen
 * is left.
 */
public class SettingsFontFragment extends Fragment
{
	/**
	 * Package-visible and not final, so the limits can be changed elsewhere, and every later read
	 * and clamp uses the new values.
	 */
	static int sizeSteps = 20;
	static float minListTextSize = 12f;
	static float maxListTextSize = 32f;
	static int minArticleFontSize = 40;
	static int maxArticleFontSize = 240;

	private static final float DEFAULT_LIST_TEXT_SIZE = 18f;
	private static final int DEFAULT_ARTICLE_FONT_SIZE = 100;

	private FontSettingsController controller;

	public static float getListTextSize(SharedPreferences prefs)
	{
		// Clamped into [12, 32] sp: a stored 40 reads as 32, 8 reads as 12, and a missing key
		// gives 18.
		float size = prefs.getFloat("list_text_size", DEFAULT_LIST_TEXT_SIZE);
		return Math.max(minListTextSize, Math.min(maxListTextSize, size));
	}

	public static int getArticleFontSize(SharedPreferences prefs)
	{
		int size = prefs.getInt("font_size", DEFAULT_ARTICLE_FONT_SIZE);
		// Clamped into [40, 240] percent: a stored 300 reads as 240, 10 reads as 40, and a missing
		// key gives 100.
		return Math.max(minArticleFontSize, Math.min(maxArticleFontSize, size));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A new controller comes with every new view, so it never holds views from an earlier one.
		controller = new FontSettingsController();
		return controller.createView(inflater);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// controller is set in onCreateView, which must have run before this call.
		controller.releaseViews();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Saving on pause means a size is stored when the user leaves the screen, not while the
		// bar is dragged.
		controller.saveFontSizes();
	}
}
