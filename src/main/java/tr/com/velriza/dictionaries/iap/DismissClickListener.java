package tr.com.velriza.dictionaries.iap;

import android.view.View;

/**
 * Dismisses the given dialog on any click.
 */
final class DismissClickListener implements View.OnClickListener {
	final ContentType dialog;

	DismissClickListener(ContentType dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
