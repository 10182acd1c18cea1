/*
 * Delayed runnable that checks the same guards as the lookup task, then records whether the
 * pending word is hidden and refreshes the menu and tabs to match.
 */
package com.torvibex.dictionary;

final class DelayedRefreshTask implements Runnable
{
	final TranslationStateListener	state;

	DelayedRefreshTask(TranslationStateListener translationstatelistener)
	{
		state = translationstatelistener;
	}

	public final void run()
	{
		if (((TranslationFragment) state.fragment).menuBlocked || state.fragment.idle || state.fragment.activity.isFinishing() || state.pendingItem != state.fragment.translationController.getCurrentWord())
		{
			return;
		}
		// This is an assignment, not a comparison: menuDirty takes the hidden flag, and the menu
		// is rebuilt only when that flag is true.
		if (state.fragment.menuDirty = state.pendingItem.isHidden())
		{
			state.fragment.activity.supportInvalidateOptionsMenu();
		}
		if (state.fragment.tabBar != null)
		{
			state.fragment.tabBar.updateTabs();
		}
	}
}
