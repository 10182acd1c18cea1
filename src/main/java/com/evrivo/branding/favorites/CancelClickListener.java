/*
 * Click handler that cancels the import dialog. Cancelling also dismisses it, which fires its
 * dismiss listener.
 */
package com.evrivo.branding.favorites;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final ImportFavouritesDialog dialog;

	CancelClickListener(ImportFavouritesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.cancel();
	}
}
