/*
 * Forwards any click to the owning fragment's setupDrawerSearch, whichever view was clicked.
 */
package com.evrivo.branding.wordsfragments;

import android.view.View;

final class CambridgeClickListener implements View.OnClickListener {
	final WordsFragmentCambridgeRuPlTr owner;

	CambridgeClickListener(final WordsFragmentCambridgeRuPlTr aOwner) {
		owner = aOwner;
	}

	@Override
	public final void onClick(final View aView) {
		owner.setupDrawerSearch();
	}
}
