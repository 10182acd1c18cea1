/*
 * On cancel, passes the dialog to the callback's onDismiss and clears the callback, so the dismiss
 * that follows the cancel does not call it again.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.DialogInterface;

final class UnavailableCancelListener 
		implements DialogInterface.OnCancelListener {
	
	UnavailableCancelListener(
			UnavailableDialog2 _dialog) {
		super();
		
		dialog = _dialog;
	}
	
	@Override
	public final void onCancel(
			DialogInterface dialog) {
		
		if (this.dialog.callback != null) {
			this.dialog.callback.onDismiss(this.dialog);
			this.dialog.callback = null;
		}
	}
	
	private final UnavailableDialog2 dialog;
}
