/*
 * On any dismiss, calls the callback's onDismiss with the dialog if one is set and leaves it in
 * place; after a cancel the callback is already null.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.DialogInterface;

final class UnavailableDismissListener 
		implements DialogInterface.OnDismissListener {

	UnavailableDismissListener(
			UnavailableDialog2 _dialog) {
		super();
		
		dialog = _dialog;
	}
	
	@Override
	public final void onDismiss(
			DialogInterface _dialogInterface) {
		
		if (dialog.callback != null)
			dialog.callback.onDismiss(dialog);
	}
	
	private final UnavailableDialog2 dialog;
}
