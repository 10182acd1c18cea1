/*
 * Supplies the news component with app-specific settings: a launch PendingIntent for
 * notifications, strings chosen by update type, a developer flag from preferences, the user's news
 * setting, a fixed product name, and container mode.
 */
package tr.com.velriza.dictionaries;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.torvibex.component.news.ComponentMode;
import com.torvibex.component.news.NewsComponent;
import com.torvibex.component.news.NotificationType;
import com.evrivo.core.ExternalApps;

public final class NewsConfigProvider implements NewsComponent {
	
	/**
	 * Static, so the context from the most recent constructor call is shared by all instances.
	 */
	private static Context context;
	public NewsConfigProvider(Context context) {
		this.context = context;
	}

	@Override
	public PendingIntent buildPendingIntent(NotificationType type, Bundle extras) {
		Intent newIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	    // The relaunched app receives ads_from_notification, ads_type and the caller's extras;
	    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, 
	    		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
	    		putExtra("ads_from_notification", true).putExtra(
	    				"ads_type", type).putExtras(extras)
	    		, PendingIntent.FLAG_UPDATE_CURRENT);

	    return pendingIntent;
	}

	@Override
	public String getString(int id) {
		// id is looked up at index id-1 in NewsProviderSwitchMap; for example, an entry of 3
		// returns the locale's language code, while an entry of 0 matches no case and yields null.
		String result = null;
		// case numbers as assigned in NewsProviderSwitchMap
		switch (NewsProviderSwitchMap.updateTypes[id - 1]) {
		case 4 : 
			result = DictionaryCatalog.getInstance().getId();
			break;
		case 2 : 
			result = context.getString(R.string.news_banner_notification);
			break;
		case 3:
			return context.getResources().getConfiguration().locale.getLanguage();
		
		case 1: 
			// On Google Play the store name stays null; only Samsung gets a name.
			switch(ExternalApps.current) {
			case GOOGLE :
				break;
			case SAMSUNG : 
				result = "samsung";
			}
			break;
		}

		return result;
	}

	@Override
	public boolean isInitialized() {
		// Reads a developer flag from the TEST_MODE_PREFS file, which is false when unset.
		final SharedPreferences preferences = context.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE);
		return preferences.getBoolean("KEY_NEWS_DEVEL", false);
	}

	@Override
	public boolean isOnline() {
		return SettingsActivity.isNewsEnabled();
	}
	
    @Override
    public String getProductName() {
        return "0";
    }

    @Override
    public ComponentMode getMode() {
        return ComponentMode.CONTAINER_MODE;
    }
}
