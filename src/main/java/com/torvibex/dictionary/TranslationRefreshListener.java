/*
 * Progress listener that, when loading finishes, removes itself from the progress dispatcher,
 * refreshes the menu and starts watching the favorites database for changes.
 */
package com.torvibex.dictionary;

import android.os.Handler;

import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.favorites.ProgressListener;

final class TranslationRefreshListener implements ProgressListener
{
	final TranslationFragment fragment;

	TranslationRefreshListener(TranslationFragment translationfragment)
	{
		fragment = translationfragment;
	}

	public final void onFinished(boolean flag)
	{
		BrandConfig.getInstance().getProgressDispatcher().removeListener(this);
		fragment.activity.supportInvalidateOptionsMenu();
		// The new observer is stored in the fragment's dataObserver field, and its callbacks run
		// on a Handler for the looper of the thread that calls onFinished.
		fragment.activity.getContentResolver().registerContentObserver(fragment.favoritesDb.contentUri, false, fragment.dataObserver = new ContentChangeObserver(this, new Handler()));
	}

	public final void onProgress(int i, int j)
	{
	}
}
