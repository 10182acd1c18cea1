/*
 * Reports every dismissal of an UnavailableDialog to its callback, if one is still set; a cancel
 * clears the callback first.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
	final UnavailableDialog dialog;
	DismissListener(UnavailableDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		if (dialog.callback != null) {
			dialog.callback.onUnavailable(dialog);
		}
	}
}
