/*
 * Starts a new game by relaunching the activity with its own intent. It then finishes the current
 * instance and dismisses the result dialog.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.view.View;

final class NewGameClickListener implements View.OnClickListener {
	final GameResultDialog dialog;
	final Activity activity;
	
	NewGameClickListener(GameResultDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(activity.getIntent());
		activity.finish();
		dialog.dismiss();
	}
	
}
