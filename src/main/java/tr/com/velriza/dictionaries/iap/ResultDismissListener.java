/*
 * On every dismiss, whether by OK or after a cancel, calls the dialog's callback if one is still
 * set, and leaves it set.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.DialogInterface;

final class ResultDismissListener 
		implements DialogInterface.OnDismissListener {

	ResultDismissListener(
			ResultDialog _dialog) {
		super();
		
		dialog = _dialog;
	}
	
	@Override
	public final void onDismiss(
			DialogInterface _dialogInterface) {
		
		if (dialog.callback != null)
			dialog.callback.onDialogClosed(dialog);
	}
	
	private final ResultDialog dialog;
}
