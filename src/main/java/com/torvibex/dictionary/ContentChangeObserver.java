/*
 * Watches a content source and, on each change notification, makes the activity of the listener's
 * fragment rebuild its options menu. Callbacks run on the handler passed in.
 */
package com.torvibex.dictionary;

import android.database.ContentObserver;
import android.os.Handler;

final class ContentChangeObserver extends ContentObserver
{

	final TranslationRefreshListener listener;

	ContentChangeObserver(TranslationRefreshListener translationrefreshlistener, Handler handler)
	{
		super(handler);
		listener = translationrefreshlistener;
	}

	public final void onChange(boolean selfChange)
	{
		TranslationFragment translationfragment = listener.fragment;
		translationfragment.activity.supportInvalidateOptionsMenu();
	}
}
