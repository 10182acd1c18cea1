/*
 * Handles taps in the first words list. A locked item opens the buy dialog. Otherwise, a
 * regular-search item caches its scroll position in the branding config: part 4 parsed as an int,
 * or null. On tablets, or for items not from regular search, the catalog activity starts with a
 * launch bundle for the target list and scroll path. On phones, a regular-search item is opened in
 * place by the owner.
 */
package com.evrivo.branding.wordsfragments;

import android.content.Intent;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.PonsPictureBranding;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ListController;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.CatalogActivity;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class WordsItemClickListener implements ItemClickListener {
	final FirstWordsFragmentPONSPictureDictionary owner;

	WordsItemClickListener(final FirstWordsFragmentPONSPictureDictionary aOwner) {
		owner = aOwner;
	}

	@Override
	public final void onItemClick(final ListController aController, final int aPosition) {
		if (owner.wordsActivity != null) {
			final Dictionary d = owner.wordsActivity.dictionaryHolder.currentDictionary();
			if (d != null) {
				final WordItem item = (WordItem)aController.getAdapter().getItem(aPosition);
				if (item.isLocked())
					FirstWordsFragmentPONSPictureDictionary.createBuyDialog(owner.wordsActivity,0).show();
				else {
					if (item.isFromRegularSearch()) {
						Integer positionToScroll;
						try {
							// A non-numeric part caches null instead of failing the tap.
							positionToScroll = Integer.parseInt(item.getPart(4));
						} catch (final NumberFormatException nfe) {
							positionToScroll = null;
						}
						((PonsPictureBranding)BrandConfig.getInstance()).setCachedValue(positionToScroll);
					}
					if (ScreenLayoutUtils.isTablet() || !item.isFromRegularSearch()) {
						final Intent intent = new Intent(owner.wordsActivity, CatalogActivity.class);
						final List scrollPositions = new ArrayList(1);
						int listId = d.getCurrentListIndex();
						int subListScrollPosition = -1;
						// A browsed item scrolls to the tapped position in the current list. A
						// search result uses the item's real list: the first path entry scrolls
						// the top list, and a second entry, when present, scrolls the sub-list.
						// For example, paths [4, 12] give 4 and 12, and -1 means no sub-list
						// scroll.
						if (!item.isFromRegularSearch())
							scrollPositions.add(Integer.valueOf(aPosition));
						else{
							listId = item.getRealListId();
							final List poss = d.getPathsForList(item.getGlobalId());
							if (poss.size() > 0)
								scrollPositions.add(poss.get(0));
							if (poss.size() > 1)
								subListScrollPosition = ((Integer)poss.get(1)).intValue();
						}
						intent.putExtras(WordsActivity.createLaunchBundleWithPath(LaunchApplication.getCurrentProduct(), listId, scrollPositions, subListScrollPosition, null));
						intent.putExtra("dont_reopen_engine", true);
						Navigator.startWithoutAnimation(owner.wordsActivity, intent);
					} else 
						owner.openWordItem(item);
				}
		}	}	}
}
