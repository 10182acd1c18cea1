/*
 * Runs a dictionary translation for one word or flashcard so an ArticleBlockFilter can examine the
 * output, then returns the filter's flag. Both methods register the item with the filter, install
 * it as the engine callback, select the item's lists, translate by source id and detach the
 * callback. lookupWord snapshots the dictionary state first and restores it afterwards.
 * lookupFlashcard instead removes the engine controller during the translation and puts it back
 * afterwards.
 */
package com.torvibex.dictionary;

import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryState;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.EngineCallback;

import tr.com.velriza.dictionaries.flashcard.model.CardEntry;

public final class LookupHelper
{
	public static boolean lookupWord(WordItem worditem, Dictionary dictionary)
	{
		ArticleBlockFilter articleblockfilter = new ArticleBlockFilter(LaunchApplication.getContext(), dictionary);
		articleblockfilter.addItem(worditem);
		// The snapshot is taken before any list selection changes, so restore() returns the
		// dictionary to where it was before the lookup.
		DictionaryState dictionarystate = DictionaryState.create(dictionary);
		dictionary.getEngine().setCallback(articleblockfilter);
		dictionary.selectList(worditem.getListNumber());
		dictionary.resetCurrentPath();
		dictionary.selectLists(worditem.getListItems());
		dictionary.translateWordIndex(worditem.getSourceId());
		// The callback is detached before state is restored, so the filter sees only the
		// translation above.
		dictionary.getEngine().setCallback((EngineCallback) null);
		dictionarystate.restore();
		return articleblockfilter.isFlagged();
	}

	public static boolean lookupFlashcard(CardEntry flashcard, Dictionary dictionary)
	{
		ArticleBlockFilter articleblockfilter = new ArticleBlockFilter(LaunchApplication.getContext(), dictionary);
		dictionary.selectList(flashcard.listIndex);
		dictionary.resetCurrentPath();
		WordItem worditem = dictionary.createItemFromFlashcard(flashcard);
		// The flashcard item is set up as a standalone entry outside the dictionary list, at
		// position -1, with sound, header and running heads turned off.
		worditem.setMarkedForReview(false);
		worditem.pin();
		worditem.setNotFromDictionary();
		worditem.setPosition(-1);
		worditem.disableSound();
		worditem.hideHeader();
		worditem.getAttributes().setShowRunningHeads(false);
		articleblockfilter.addItem(worditem);
		dictionary.getEngine().setCallback(articleblockfilter);
		EngineController enginecontroller = dictionary.getEngine().getController();
		// The controller is held in a local, cleared for this translation and reinstalled right
		// after, so the lookup runs without it.
		dictionary.getEngine().setController((EngineController) null);
		dictionary.selectLists(worditem.getListItems());
		dictionary.translateWordIndex(worditem.getSourceId());
		dictionary.getEngine().setCallback((EngineCallback) null);
		dictionary.getEngine().setController(enginecontroller);
		return articleblockfilter.isFlagged();
	}
}
