/*
 * Translation listener that defers the work done after a word opens. onOpen records the current
 * word and posts a refresh after 277 ms and a full apply after 1111 ms; onClose applies at once if
 * the fragment is usable. applyPendingItem acts at most once per open, guarded by the shown flag,
 * and only while the recorded word is still current.
 */
package com.torvibex.dictionary;

import android.os.Bundle;

import com.evrivo.core.AppUtils;
import com.evrivo.core.WordItem;
import com.evrivo.translation.TranslationListener;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class TranslationStateListener implements TranslationListener
{
	/**
	 * Reset by onOpen and set by the first apply, so onClose and the delayed lookup cannot both
	 * apply the same open.
	 */
	private boolean shown;
	WordItem pendingItem;
	final TranslationFragment fragment;
	private final long          delay;

	TranslationStateListener(TranslationFragment translationfragment)
	{
		super();
		fragment = translationfragment;
		delay = 1111L;
	}

	final void applyPendingItem()
	{
		if (!shown && pendingItem == fragment.translationController.getCurrentWord())
		{
			shown = true;
			Bundle bundle = new Bundle();
			// Only the flags bundle from the old arguments carries over into the new item bundle.
			if (fragment.pendingArgs.containsKey("flags"))
			{
				bundle.putBundle("flags", fragment.pendingArgs.getBundle("flags"));
			}
			fragment.pendingArgs = AppUtils.createItemBundleWithExtras(pendingItem, bundle);
			fragment.refreshTitle(pendingItem);
			if (fragment.handheldToolbar != null)
			{
				fragment.handheldToolbar.historyBar.setButtonsVisibility(fragment.translationController.hasPrevious(), fragment.translationController.hasNext());
			}
			if (fragment.tabBar != null)
			{
				fragment.tabBar.updateTabs();
			}
			fragment.initHideBlockState();
			// Focus mode is applied only when setActionMode(false) returns false.
			if (!fragment.setActionMode(false))
			{
				fragment.applyFocusMode();
			}
		}
	}

	public final void onClose()
	{
		if (!((TranslationFragment) fragment).menuBlocked && !fragment.idle && !fragment.activity.isFinishing())
		{
			applyPendingItem();
		}
	}

	public final void onOpen()
	{
		shown = false;
		pendingItem = fragment.translationController.getCurrentWord();
		((TranslationFragment) fragment).handler.postDelayed(new DelayedRefreshTask(this), 277L);
		((TranslationFragment) fragment).handler.postDelayed(new DelayedLookupTask(this), delay);
	}

	public final void onReset()
	{
		DictionaryUtils.hideKeyboard(fragment.getView());
		fragment.setActionMode(true);
	}
}
