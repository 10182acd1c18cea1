/*
 * Click listener that dismisses the given UnavailableDialog2 whenever the view it is attached to
 * is tapped.
 */
package tr.com.velriza.dictionaries.iap;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final UnavailableDialog2 dialog;

	DismissClickListener(UnavailableDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
