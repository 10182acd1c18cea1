/*
 * Saves the news checkbox to KEY_NEWS_DEVEL in TEST_MODE_PREFS and then closes the dialog.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.component.news.NewsManager;

final class TestModeSaveListener implements View.OnClickListener {
	final TestModeDialog dialog;
	final ActionBarActivity activity;
	
	TestModeSaveListener(TestModeDialog dialog, ActionBarActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences prefs = activity.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("KEY_NEWS_DEVEL", dialog.newsDevelBox.isChecked()).commit();
		// When the box is checked, the news state is reset and register_id in ads_prefs is
		// overwritten, so news setup starts again with no stored registration.
		if(dialog.newsDevelBox.isChecked()){
			NewsManager.reset();
			SharedPreferences newsPref=activity.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);
			newsPref.edit().putString("register_id", "").commit();
		}
		dialog.dismiss();
	}

}
