/*
 * Cancels the ExitDialog it holds when its "no" view is tapped, so the game goes on.
 */
package tr.com.velriza.dictionaries.games;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}

	final ExitDialog dialog;

	DismissClickListener(ExitDialog exitdialog) {
		dialog = exitdialog;
	}
}
