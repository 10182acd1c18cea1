/*
 * Lookup list adapter for the first words fragment; it reports the owning fragment as its
 * selection callback.
 */
package com.evrivo.branding.wordsfragments;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.adapter.LookupListAdapter;

final class FirstWordsListAdapter extends LookupListAdapter {
	final FirstWordsFragmentPONSPictureDictionary owner;

	FirstWordsListAdapter(final FirstWordsFragmentPONSPictureDictionary aOwner, final ActionBarActivity aActivity, final Dictionary aDictionary, final int aCurrentSearchMode, final int aShowID, final boolean aCreatePrefecthList) {
		super(aActivity, aDictionary, aCurrentSearchMode, aShowID, aCreatePrefecthList);
		owner = aOwner;
	}

	@Override
	public final boolean isEnabled(final int position) {
		// все элементы списка доступны для нажатия
		return true;
	}

	@Override
	public final ResultCallback getSelection() {
		return owner;
	}

}
