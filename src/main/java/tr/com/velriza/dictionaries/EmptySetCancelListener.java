/*
 * Cancels the empty-set dialog on no, so any cancel listener set on the dialog runs.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class EmptySetCancelListener implements View.OnClickListener {
	final EmptySetDialog dialog;
	
	EmptySetCancelListener(EmptySetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		
	}

}
