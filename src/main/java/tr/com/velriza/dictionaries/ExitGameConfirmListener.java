/*
 * Confirms leaving a game. It finishes the activity, then asks Navigator to go to the dictionaries
 * screen for the current product.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

final class ExitGameConfirmListener implements View.OnClickListener {
	final ExitGameDialog dialog;
	final Activity activity;
	
	ExitGameConfirmListener(ExitGameDialog dialog,
			Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
		// The cast means the activity given to ExitGameDialog must be an ActionBarActivity.
		Navigator.navigateOrDefer(null, (ActionBarActivity) activity, AnalyticsEvent.MY_DICTIONARIES_PRODUCT, LaunchApplication.getCurrentProduct());		
		
		
	}
}
