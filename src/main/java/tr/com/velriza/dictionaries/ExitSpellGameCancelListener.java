/*
 * Dismisses the spell-game exit dialog on no and keeps the game running.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class ExitSpellGameCancelListener implements View.OnClickListener {
	final ExitSpellGameDialog dialog;
	
	ExitSpellGameCancelListener(ExitSpellGameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		
	}
	
}
