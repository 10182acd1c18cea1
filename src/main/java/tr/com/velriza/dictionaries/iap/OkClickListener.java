/*
 * Click listener for the OK button; it dismisses its UnavailableDialog, which in turn fires the
 * dismiss listener and its callback.
 */
package tr.com.velriza.dictionaries.iap;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
	final UnavailableDialog dialog;

	OkClickListener(UnavailableDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
