/*
 * Thesaurus fragment with two search modes backed by two lists of one dictionary: HEADWORD uses
 * the list at config type index 0 and CONTENTS the list at index 1. setSearchMode switches the
 * active list through the activity's dictionary holder, then the base mode, and in CONTENTS loads
 * the first word that has translations. HEADWORD input is handled here: a wildcard search, a
 * direct match, the full list or a grammar search. prepareItemForSearch marks result items and
 * limits them for unlicensed wildcard searches. updateSearchHint swaps the search field for a mode
 * title in CONTENTS.
 */
package com.evrivo.branding.wordsfragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.dictionary.WordsFragmentThesaurus;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.TranslateArgs;
import com.evrivo.core.Dictionary;
import com.evrivo.core.SearchType;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.WordItem;
import com.evrivo.search.SearchMode;
import com.evrivo.translation.ListLinkState;

import tr.com.velriza.dictionaries.Dictionary2;

public class WordsFragmentOxfordGrammar extends WordsFragmentThesaurus {	
	private View modeTitleView;

	/**
	 * Maps a list id to a mode by its position in the config's type list: position 0 gives
	 * HEADWORD and 1 gives CONTENTS. Any other position, including -1 for an unknown id, leaves
	 * the mode unchanged. Because setSearchMode reselects the list, this keeps mode and list in
	 * step when a link or picked word points at the other list.
	 */
	private void loadDictionaryAt(final int aPosition) {
		final SearchMode mode;
		switch (this.getDictionary().getConfig().getTypes().indexOf(aPosition)) {
		case 0 : {
			mode = SearchMode.HEADWORD;
			break;
		}
		case 1 : {
			mode = SearchMode.CONTENTS;
			break;
		}
		default: {
			mode = null;
			break;
		}}
		if (mode != null)
			setSearchMode(mode);
	}
	/**
	 * Loads the first word with at least one translation; a dictionary with none loads nothing.
	 */
	private void showDictionary(final Dictionary aDic) {
		for (int i = 0; i < aDic.getWordCount(); ++i)
			if (aDic.getTranslationCount(i) > 0) {
				loadItem(i, false, true, true);
				break;
			}
	}

	@Override
	protected final void setSearchMode(final SearchMode aMode) {
		final Dictionary aDic = this.getDictionary();
		final boolean contents = (aMode == SearchMode.CONTENTS);
		// The list is selected before the base mode change, so mode and list switch together; in
		// CONTENTS the first translated word is then shown.
		final int pos = (Integer)aDic.getConfig().getTypes().get(contents ? 1 : 0);
		wordsActivity.dictionaryHolder.selectAndGet(pos);
		super.setSearchMode(aMode);
		if (contents)
			showDictionary(aDic);
	}
	@Override
	public final void showTranslation(final ListLinkState aListLinkState) {
		// The link's list id may switch the mode before the base class shows the translation.
		loadDictionaryAt(aListLinkState.listId);
		super.showTranslation(aListLinkState);
	}

	@Override
	protected final void showText(final CharSequence aText, final boolean aForce) {
		// Only HEADWORD input is handled here; input in any other mode goes to the base class.
		if (searchMode == SearchMode.HEADWORD){
			// Гасим предыдущие запросы на поиск
			cancelPendingLoad();
			final String text = aText.toString().trim();
			// The trimmed text is stored and saved with the activity state on every change.
			SettingsStore.setSearchWord(text);
			SettingsStore.saveState(wordsActivity);
			// After a did-you-mean display, the dictionary search is reset before the new text is
			// handled.
			if (didMeanShown) {
				getDictionary().resetSearch();
				didMeanShown = false;
			}
			onSearchTextChanged(text);
			// Cases are tried in order. Wildcard text starts a wildcard search. Otherwise the
			// results view is shown and a direct match wins. Failing that, empty text lists
			// everything via searchWord with any pending list id, and non-empty text runs the
			// grammar search.
			if (AppUtils.containsWildcard(text))
				startSearch(SearchMode.WILDCARD, text);
			else {
				showResultsView();
				if (!tryDirectMatch(text)) {
					if (TextUtils.isEmpty(text))
						// Если пустой ввод - показываем весь список
						searchWord(text, ensureListAdapter(), SettingsStore.takePendingListId(), aForce);
					else
						// При непустом вводе заполняем адаптеры результатом поска
						startSearch(SearchMode.OXFORD_GRAMMAR, text);
				}
			}
		} else
			super.showText(aText, aForce);
	}

	@Override
	public final void wordPicked(final WordItem aItem) {
		// The picked item's list number may switch the mode first; after the base pick, the item
		// is prepared again for the current search text.
		if (aItem != null)
			loadDictionaryAt(aItem.getListNumber());
		super.wordPicked(aItem);
		if (aItem != null)
			prepareItemForSearch(aItem);
	}

	@Override
	protected final void onModeChanged(final Dictionary2 aDictionary) {
		// Hides the search type tabs and toggles between the two modes.
		searchTypeTabs.setVisibility(View.GONE);
		setSearchMode(searchMode.equals(SearchMode.HEADWORD) ? SearchMode.CONTENTS : SearchMode.HEADWORD);
		updateSearchMode(aDictionary);		
	}

	@Override
	protected final WordItem prepareItemForSearch(WordItem item) {
		final String text = searchInput.getText().toString().trim();
		final boolean wildcardSearch = searchMode == SearchMode.HEADWORD  && AppUtils.containsWildcard(text);
		final boolean fulltextSearch = searchMode == SearchMode.HEADWORD  && !TextUtils.isEmpty(text);
		// Custom handling applies only in HEADWORD mode with wildcard or non-empty text; otherwise
		// the base version prepares the item. With no history path, the item is unmarked, its
		// search type is UNDEFINED, and running heads and swiping are on. With a path, the item is
		// marked. A wildcard search without an active license turns running heads and swiping off,
		// while plain text or a license leaves both on.
		if (wildcardSearch || fulltextSearch){
			final TranslateArgs ad;
			if (!history.hasPath()) {
				item.setMarked(false);
				item.getAttributes().setSearchMode(SearchType.UNDEFINED);
				item.getAttributes().setShowRunningHeads(true);
				ad = item.getAttributes();
				ad.setSwipeAllowed(true);
			} else {
				final boolean allowsFullAccess = BrandConfig.getInstance().hasActiveLicense();
				item.setMarked(true);
				item.getAttributes().setSearchMode(wildcardSearch ? SearchType.WILDCARD : SearchType.UNDEFINED);
				item.getAttributes().setShowRunningHeads(!wildcardSearch || allowsFullAccess);
				ad = item.getAttributes();
				ad.setSwipeAllowed(!wildcardSearch || allowsFullAccess);
			}
		} else
			item = super.prepareItemForSearch(item);
		return item;
	}

	@Override
	protected final boolean setupListeners() {
		final boolean result = super.setupListeners();
		// When base setup succeeds and the fragment is already in CONTENTS, the first translated
		// word is shown, as on a mode switch.
		if (result && searchMode == SearchMode.CONTENTS)
			showDictionary(getDictionary());
		return result;
	}

	@Override
	public View onCreateView(final LayoutInflater aInflater, final ViewGroup aContainer, final Bundle aSavedInstanceState) {
		final View result = super.onCreateView(aInflater, aContainer, aSavedInstanceState);
		// Looked up by resource name in the activity's package; updateSearchHint uses it in both
		// branches.
		modeTitleView = result.findViewById(this.getResources().getIdentifier("mode_title", "id", this.getActivity().getPackageName()));
		return result;
	}

	@Override
	protected final void updateSearchHint() {
		searchButton.setImageResource(searchMode.iconRes);
		// CONTENTS hides the input, the clear button and, when a method list exists, the method
		// container, and shows the mode title. Other modes restore the input, show clear only when
		// there is text and the method container only for a non-empty list, then apply the base
		// hint.
		switch(searchMode) {
		case CONTENTS : {
			searchInput.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			modeTitleView.setVisibility(View.VISIBLE);
			if (availableMethods != null)
				methodContainer.setVisibility(View.GONE);
			break;
		}
		default :{
			searchInput.setVisibility(View.VISIBLE);
			clearButton.setVisibility(searchInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
			modeTitleView.setVisibility(View.GONE);
			if (!(availableMethods == null || availableMethods.isEmpty()))
				methodContainer.setVisibility(View.VISIBLE);
			super.updateSearchHint();
			break;
		}	}	}
}
