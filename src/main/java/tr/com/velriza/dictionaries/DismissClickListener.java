/*
 * Click handler that only dismisses its MissSoundDialog; MissSoundDialog attaches it to the OK
 * button.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private final MissSoundDialog dialog;

	DismissClickListener(MissSoundDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
