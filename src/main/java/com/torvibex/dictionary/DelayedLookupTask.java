/*
 * Delayed runnable that hands the pending word to the state listener only while the fragment is
 * not blocked, not idle and not finishing, and only if that word is still the current one.
 */
package com.torvibex.dictionary;

final class DelayedLookupTask implements Runnable
{
	final TranslationStateListener	state;

	DelayedLookupTask(TranslationStateListener translationstatelistener)
	{
		state = translationstatelistener;
	}

	public final void run()
	{
		if (((TranslationFragment) state.fragment).menuBlocked || state.fragment.idle || state.fragment.activity.isFinishing() || state.pendingItem != state.fragment.translationController.getCurrentWord())
		{
			return;
		} else
		{
			state.applyPendingItem();
			return;
		}
	}
}
