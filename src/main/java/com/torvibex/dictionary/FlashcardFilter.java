package com.torvibex.dictionary;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import tr.com.velriza.dictionaries.flashcard.model.CardEntry;

public final class FlashcardFilter
{
	/**
	 * With locking off, every word passes and no lookup is made.
	 */
	public static boolean accepts(WordItem wordItem, Dictionary dictionary)
	{
		if (!LaunchApplication.isDemo())
		{
			return true;
		}

		// words that are not locked pass, others are looked up
		return !wordItem.isLocked() || LookupHelper.lookupFlashcard(CardEntry.fromWordItem(wordItem), dictionary);
	}

}
