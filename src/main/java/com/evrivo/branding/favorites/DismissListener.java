/*
 * When the import dialog is dismissed, this listener unregisters the dialog from the shared
 * progress dispatcher, so it gets no further progress callbacks.
 */
package com.evrivo.branding.favorites;

import android.content.DialogInterface;

import com.evrivo.branding.BrandConfig;

final class DismissListener implements DialogInterface.OnDismissListener {
	final ImportFavouritesDialog dialog;

	private DismissListener(ImportFavouritesDialog dialog) {
		this.dialog = dialog;
	}

	DismissListener(ImportFavouritesDialog dialog, byte unused) {
		this(dialog);
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		new StringBuilder().append(this.hashCode())
				.append("|\tDismissListenerInternal.onDismiss; "
						+ "unregister InitFavouritesListener");
		// If this runs during a dispatch, the removal is queued and applied once that notification
		// ends.
		BrandConfig.getInstance().getProgressDispatcher()
				.removeListener(this.dialog);
	}
}
