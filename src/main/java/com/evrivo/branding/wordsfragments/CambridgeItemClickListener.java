/*
 * Handles list taps for the owning fragment. In a subwords list, a position whose subwords are
 * ready is accepted and opened; any other position has its hierarchy expanded and the list
 * refreshed. In other lists, an item-list adapter puts the tapped word into the query while any
 * other adapter shows the word of the day, and the result state is then shown for that word. A
 * null item is ignored.
 */
package com.evrivo.branding.wordsfragments;

import com.evrivo.core.DictionaryState;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ListController;
import com.evrivo.core.adapter.ItemListAdapter;
import com.evrivo.core.adapter.SubWordsAdapter;
import com.evrivo.core.adapter.WordAdapter;
import com.evrivo.jni.engine.EngineUtils;

final class CambridgeItemClickListener implements ItemClickListener {

	final WordsFragmentCambridgeRuPlTr owner;

	CambridgeItemClickListener(final WordsFragmentCambridgeRuPlTr aOwner) {
		owner = aOwner;
	}

	@Override
	public final void onItemClick(final ListController aCntlr, final int aPos) {
		final WordAdapter a = (WordAdapter) aCntlr.getAdapter();
		final WordItem item = (WordItem)a.getItem(aPos);
		if (item != null)
			if (a instanceof SubWordsAdapter) {
				final SubWordsAdapter s = (SubWordsAdapter) a;
				final int state = s.getDictionary().checkSubwordsState(aPos);
				// An invalid engine state is treated as fatal, and the message includes the
				// dictionary state.
				if (!EngineUtils.checkState(state))
					throw new IllegalStateException("Error while 'checkSubwordsState' for position [" + aPos + "]; Dictionary : " + DictionaryState.create(s.getDictionary()).toString());
				if (EngineUtils.STATE_SUBWORDS_READY == state) {
					owner.acceptWord(item);
					WordsFragmentCambridgeRuPlTr.openItemAt(owner, aPos);
				// Иначе разбираем иерархию
				} else {
					s.getDictionary().uncoverHierarchy(aPos);
					s.notifyDataSetChanged();
				}
			} else {
				final String text = item.getWord();
				if (a instanceof ItemListAdapter) {
					owner.setQueryText(text);
				}
				else
					owner.showWordOfDay();
				owner.showResultState(text);
			}
	}
}
