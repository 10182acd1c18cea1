/*
 * On cancel, passes the dialog to its callback and then clears it, so the dismiss that follows a
 * cancel does not notify the callback a second time.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.DialogInterface;

final class ResultCancelListener 
		implements DialogInterface.OnCancelListener {
	
	ResultCancelListener(
			ResultDialog _dialog) {
		super();
		
		dialog = _dialog;
	}
	
	@Override
	public final void onCancel(
			DialogInterface dialog) {

		if (this.dialog.callback != null) {
			this.dialog.callback.onDialogClosed(this.dialog);
			this.dialog.callback = null;
		}
	}
	
	private final ResultDialog dialog;
}
