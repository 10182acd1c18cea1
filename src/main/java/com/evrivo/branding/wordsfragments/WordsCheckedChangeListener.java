/*
 * On any checked change, posts a WordsSearchRunnable to a Handler on the calling thread's Looper,
 * so the owner's search runs on a later message pass, after the toggle has finished.
 */
package com.evrivo.branding.wordsfragments;

import android.os.Handler;
import android.widget.CompoundButton;

final class WordsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final FirstWordsFragmentPONSPictureDictionary owner;

	WordsCheckedChangeListener(final FirstWordsFragmentPONSPictureDictionary aOwner) {
		owner = aOwner;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton aButton, final boolean aChecked) {
		// откладываем поиск до следующего прохода очереди сообщений
		new Handler().post(new WordsSearchRunnable(this));
	}
}
