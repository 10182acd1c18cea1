/*
 * Reports a cancelled UnavailableDialog to its callback once, then clears the callback. The
 * dismiss listener also runs after a cancel, and the cleared callback keeps it from reporting a
 * second time.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final UnavailableDialog dialog;

	CancelListener(UnavailableDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		if (dialog.callback != null) {
			dialog.callback.onUnavailable(dialog);
			dialog.callback = null;
		}
	}
}
