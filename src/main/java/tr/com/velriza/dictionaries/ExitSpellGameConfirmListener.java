/*
 * Finishes the spell-game activity when the user confirms on ExitSpellGameDialog that they want to
 * leave.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.view.View;

final class ExitSpellGameConfirmListener implements View.OnClickListener {
	final ExitSpellGameDialog dialog;
	final Activity activity;
	
	ExitSpellGameConfirmListener(ExitSpellGameDialog dialog,
			Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
	
}
