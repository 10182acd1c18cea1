/*
 * Search button handler: it hides the keyboard for the owner's search field, then searches for and
 * opens whatever text the field currently holds.
 */
package com.evrivo.branding.wordsfragments;

import android.view.View;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class CambridgeSearchClickListener implements View.OnClickListener {
	final WordsFragmentCambridgeRuPlTr owner;

	CambridgeSearchClickListener(final WordsFragmentCambridgeRuPlTr aOwner) {
		owner = aOwner;
	}

	@Override
	public final void onClick(final View aView) {
		DictionaryUtils.hideKeyboard(owner.searchInput);
		owner.searchAndOpen(owner.searchInput.getText().toString());
	}
}
