/*
 * Click handler for the OK button: it dismisses the dialog, and the dismiss listener then reaches
 * the callback.
 */
package tr.com.velriza.dictionaries.iap;

import android.view.View;

final class ResultOkListener 
		implements View.OnClickListener {

	ResultOkListener(
			ResultDialog _dialog) {
		super();
		
		dialog = _dialog;
	}
	
	@Override
	public final void onClick(
			View view) {
		dialog.dismiss();
	}

	private final ResultDialog dialog;
}
