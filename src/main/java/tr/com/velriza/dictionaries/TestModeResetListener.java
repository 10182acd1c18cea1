/*
 * Clears every entry in TEST_MODE_PREFS and closes the dialog, so KEY_NEWS_DEVEL reads as false
 * next time.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.torvibex.ActionBarActivity;

final class TestModeResetListener implements View.OnClickListener {
	final TestModeDialog dialog;
	final ActionBarActivity activity;
	
	TestModeResetListener(TestModeDialog dialog, ActionBarActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences prefs = activity.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE);
		// commit writes at once, so the prefs are cleared before the dialog closes.
		prefs.edit().clear().commit();
		dialog.dismiss();
	}

}
