/*
 * Hosts the settings list in the drawer and keeps the static helpers other screens use to read the
 * news flag and watch settings. While the screen is resumed, a listener marks any preference
 * write. On pause, one burst of change notifications goes to three content URIs, so observers
 * refresh once per visit instead of once per write.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ChildDrawerActivity;
import com.torvibex.NodeType;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.SettingsStore;

/**
 * Settings screen (SettingsFragment) under the drawer. It owns the news/ads consent flag and the
 * content URIs through which the word list and article screens hear of changed settings: every
 * preference written while this screen is open is announced when the user leaves it.
 */
public class SettingsActivity extends ChildDrawerActivity
{
	private static final String KEY_NEWS = "key_news";

	/**
	 * Built when the class is first loaded, from the application instance's package name, so that
	 * instance must exist by then. The URIs only serve as keys for ContentObserver notifications.
	 */
	public static final Uri PREFERENCES_URI = Uri.parse("content://" + LaunchApplication.getInstance().getPackageName() + "/preferences");
	public static final Uri MAIN_SETTINGS = Uri.parse("content://" + LaunchApplication.getInstance().getPackageName() + "/main_settings");
	public static final Uri ARTICLE_SETTINGS = Uri.parse("content://" + LaunchApplication.getInstance().getPackageName() + "/article_settings");

	/**
	 * Set by the listener below and cleared in onPause, so a visit with no writes sends no
	 * notifications.
	 */
	private boolean changed = false;
	private final SharedPreferences.OnSharedPreferenceChangeListener changeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
		{
			changed = true;
		}
	};

	private static SharedPreferences getPrefs()
	{
		return SettingsStore.getPreferences(LaunchApplication.getInstance());
	}

	/**
	 * The news switch of the settings: whether news are fetched and shown.
	 */
	public static void setNewsEnabled(boolean enabled)
	{
		// commit writes synchronously, so a read straight after, even from another screen, sees
		// the new value.
		getPrefs().edit().putBoolean(KEY_NEWS, enabled).commit();
	}

	public static boolean isNewsEnabled()
	{
		// Off until the user turns it on.
		return getPrefs().getBoolean(KEY_NEWS, false);
	}

	/**
	 * News and their ads are shown only with the user's consent, which is given with the news switch.
	 */
	public static boolean isAdsAgreed()
	{
		// Consent to ads is the news flag itself, so it is false by default as well.
		return isNewsEnabled();
	}

	public static void registerObserver(Uri uri, ContentObserver observer)
	{
		// With notifyForDescendants false, the observer only hears notifications for this exact
		// URI.
		LaunchApplication.getInstance().getContentResolver().registerContentObserver(uri, false, observer);
	}

	public static void unregisterObserver(ContentObserver observer)
	{
		LaunchApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
	}

	static void notifySettingsChanged(Context context)
	{
		// All three URIs are notified for any change, because the write itself doesn't say which
		// screen cares.
		context.getContentResolver().notifyChange(PREFERENCES_URI, null);
		context.getContentResolver().notifyChange(MAIN_SETTINGS, null);
		context.getContentResolver().notifyChange(ARTICLE_SETTINGS, null);
	}

	@Override
	public NodeType getAppMode()
	{
		return NodeType.CONTAINER;
	}

	@Override
	public final AnalyticsEvent currentType()
	{
		return AnalyticsEvent.SETTINGS;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
		getLayoutInflater().inflate(R.layout.msettings_activity, (ViewGroup) contentView.findViewById(R.id.content_frame), true);
		setContentView(contentView);
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
		onChildDrawerSetup(contentView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The listener is registered only while resumed, so writes made elsewhere while this
		// screen is hidden don't set changed.
		getPrefs().registerOnSharedPreferenceChangeListener(changeListener);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The listener is unregistered before the flag is checked, so no write can arrive between
		// the check and the reset.
		getPrefs().unregisterOnSharedPreferenceChangeListener(changeListener);
		if (changed)
		{
			changed = false;
			notifySettingsChanged(this);
		}
	}
}
