/*
 * Routes translation-option callbacks to the activity's words fragment. The loading flag blocks or
 * unblocks that fragment, and an accepted word becomes its selected word. A picked word is
 * ignored, and isEnabled and isDeletable always return true.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordItem;

/**
 * implementations of callbacks from the share items.
 */
final class ShareItemCallbacks extends AbstractTranslationOptions
{

	final ShareActivity	activity;

	ShareItemCallbacks(ShareActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void setLoading(boolean selected)
	{
		activity.wordsFragment.setBlocked(selected);
	}

	public boolean isEnabled()
	{
		return true;
	}

	public boolean isDeletable()
	{
		return true;
	}

	@Override
	public void acceptWord(WordItem wordItem)
	{
		activity.wordsFragment.updateSelectedWord(wordItem);
	}

	@Override
	public void wordPicked(WordItem wordItem)
	{
	}
}
