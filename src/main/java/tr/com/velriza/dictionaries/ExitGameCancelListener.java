/*
 * Cancels the exit-game dialog on no and leaves the game activity open.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class ExitGameCancelListener implements View.OnClickListener {
	final ExitGameDialog dialog;
	
	ExitGameCancelListener(ExitGameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		
	}
	
}
