/*
 * Takes a Boolean result. Unless the activity is already finishing, it passes the result with the
 * saved Bundle to WordsActivity.openDictionary. When that call reports success, the options menu
 * and the title are refreshed.
 */
package com.torvibex.dictionary;

import android.os.Bundle;

import tr.com.velriza.dictionaries.Callback;

final class ActivityResultCallback implements Callback
{
	final WordsActivity activity;
	final Bundle bundle;

	ActivityResultCallback(WordsActivity activity, Bundle bundle)
	{
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public final void onResult(Object arg)
	{
		// The argument must be a Boolean, because any other type throws ClassCastException here.
		Boolean ok = (Boolean)arg;
		if (!activity.isFinishing() && WordsActivity.openDictionary(activity, bundle, ok))
		{
			activity.supportInvalidateOptionsMenu();
			activity.updateTitle();
		}
	}
}
