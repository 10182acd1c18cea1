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
	public void setSelected(boolean selected)
	{
		activity.wordsFragment.setAllSelected(selected);
	}

	@Override
	public boolean isEnabled()
	{
		// Always enabled and deletable. Removals go to the words fragment; additions are ignored.
		return true;
	}

	@Override
	public boolean isDeletable()
	{
		return true;
	}

	@Override
	public void onWordRemoved(WordItem wordItem)
	{
		activity.wordsFragment.removeItem(wordItem);
	}

	@Override
	public void onWordAdded(WordItem wordItem)
	{
	}
}
