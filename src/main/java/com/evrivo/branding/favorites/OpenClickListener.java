/*
 * Handler for the completion button. It runs the dialog's callback action, then dismisses the
 * dialog, which also unregisters it from progress updates.
 */
package com.evrivo.branding.favorites;

import android.view.View;

final class OpenClickListener implements View.OnClickListener {
	final ImportFavouritesDialog dialog;

	OpenClickListener(ImportFavouritesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.callback.onOpen();
		this.dialog.dismiss();
	}
}
