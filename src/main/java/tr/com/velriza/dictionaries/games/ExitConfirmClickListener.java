/*
 * Handles the confirm tap on the exit dialog: it finishes the activity, then hands that activity
 * to Navigator.navigateOrDefer with a MY_DICTIONARIES_PRODUCT event and the current product.
 */
package tr.com.velriza.dictionaries.games;

import android.app.Activity;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Navigator;

final class ExitConfirmClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		activity.finish();			
		// The cast requires the activity given to the constructor to be an ActionBarActivity,
		// which WordQuizActivity is.
		Navigator.navigateOrDefer(null, 
				(ActionBarActivity)activity, AnalyticsEvent.MY_DICTIONARIES_PRODUCT, LaunchApplication.getCurrentProduct());
	}

	final Activity activity;
	final ExitDialog exitDialog;

	ExitConfirmClickListener(ExitDialog exitdialog, Activity activity1) {
		exitDialog = exitdialog;
		activity = activity1;
	}
}
