/*
 * Dismisses the demo purchase dialog on cancel, without buying or restoring anything.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class RestorePurchasesCancelListener implements View.OnClickListener {
	final RestorePurchasesDialog dialog;
	
	RestorePurchasesCancelListener(RestorePurchasesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
	
}
