/*
 * A dictionary words fragment that keeps a stack of saved word-list states, so Back can return to
 * an earlier list. searchAndOpen saves the current list state when the stack is empty and then
 * searches for the key through showResultState. setResultAdapter then opens a single matching word
 * from a custom list directly. Otherwise it shows a custom-list adapter with the breadcrumb bar,
 * or a spelling-suggestion adapter. setupDrawerSearch hides the bar, goes back to a single-mode
 * adapter and restores the last saved state. onKeyDown calls it on Back.
 */
package com.evrivo.branding.wordsfragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.NavigationState;
import com.torvibex.dictionary.WordsFragmentCald;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.SearchKind;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.ItemInfo;
import com.evrivo.core.adapter.ItemListAdapter;
import com.evrivo.core.adapter.ViewMode;
import com.evrivo.core.adapter.WordAdapter;
import com.evrivo.jni.engine.EngineUtils;
import com.evrivo.search.SearchMode;
import com.evrivo.wrappers.engine.JNIEngine.eWordListType;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public class WordsFragmentCambridgeRuPlTr extends WordsFragmentCald {
	/**
	 * The key last given to showResultState; setResultAdapter compares it against the dictionary's
	 * words.
	 */
	private String lastQuery2;
	/**
	 * Created in onCreateView. onKeyDown checks for null because a key event can arrive before
	 * then.
	 */
	private NavigationState searchHistory;

	/**
	 * Pushes the current list state with a null key, so setupDrawerSearch can restore it later.
	 */
	final void showWordOfDay() {
		// save the current list state in the stack
		searchHistory.enqueue(null, wordList.saveState());
	}

	final void setupDrawerSearch() {
		if (pendingSearch != null) {
			pendingSearch.cancel();
		}
		setHintVisible(false, "");
		// The adapter must be a WordAdapter. It is replaced only when it is not already in single
		// view mode.
		if (((WordAdapter) wordList.getAdapter()).getViewMode() != ViewMode.SINGLE) {
			wordList.setAdapter2(createDictionaryResultAdapter(wordsActivity,
					wordsActivity.dictionaryHolder.currentDictionary()));
		}
		// Only one saved state is taken off per call.
		if (!searchHistory.queue.isEmpty()) {
			wordList.restoreState((Parcelable) searchHistory.dequeue().second);
		}
	}

	private void setHintVisible(boolean b, CharSequence hint) {
		breadCrumbsView.setVisibility(b ? View.VISIBLE : View.GONE);
		if (b) {
			breadCrumbsText.setText(hint);
		}
	}

	void showResultState(String key) {
		this.lastQuery2 = key;
		if (!TextUtils.isEmpty(key)) {
			startSearch(SearchMode.BY_DICTIONARY_FOR_SEARCH_LIST, key);
		}
	}

	@Override
	protected final void showText(CharSequence tmpText, boolean clearSelection) {
		// While the breadcrumb bar is visible, typed text does not change the shown list.
		if (breadCrumbsView.getVisibility() != View.VISIBLE) { // custom word group
			super.showText(tmpText, clearSelection);
		}
	}

	@Override
	protected final boolean onKeyDown(final int keyCode) {
		// Back is consumed only when a saved state exists and no drawer is open; returning false
		// leaves the key to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchHistory != null && !searchHistory.queue.isEmpty()
				&& !wordsActivity.isAnyDrawerOpen()) {
			setupDrawerSearch();
			return true;
		}

		return false;
	}

	@Override
	protected final void setResultAdapter(Dictionary root) {
		// a custom list holding a single word that matches the query opens that word directly
		if (eWordListType.CUSTOM.equals(root.getCurrentWordList().getType()) && root.getWordCount() == 1) {
			final Dictionary parent = wordsActivity.dictionaryHolder.currentDictionary();
			// A negative index means the query was not found in the dictionary.
			int offset = BrandConfig.getInstance().findWordIndex(parent, this.lastQuery2);
			if (offset >= 0) {
				String anchor = parent.getWordText(offset);
				if (parent.compareTexts(this.lastQuery2, anchor) == 0) {
					int check = root.checkSubwordsState(0);
					if (EngineUtils.isValid(check) && EngineUtils.value == check) {
						final WordAdapter adapter = (WordAdapter) wordList.getAdapter();
						WordItem ivi = root.buildItemWithOptions(null, 0, false, false);
						if (ivi != null) {
							// In list mode, the list is restored and the word is put into the
							// search field. Phones stop here, and tablets go on to show the entry.
							if (adapter.getViewMode() == ViewMode.LIST) {
								setupDrawerSearch();
								searchInput.setText(ivi.getWord());
								if (!ScreenLayoutUtils.isTablet()) {
									return;
								}
							} else {
								// A query with wildcards returns here without changing the
								// adapter.
								if (AppUtils.containsWildcard(this.lastQuery2)) {
									return; // query contains wildcards
								}
								// Read before setupDrawerSearch, which may replace the adapter
								// with a single-mode one.
								boolean dropDown = adapter.getViewMode() != ViewMode.SINGLE;
								setupDrawerSearch();
								if (dropDown) {
									searchWord(this.lastQuery2, true, offset, false);
								}
							}
							displayItem(ivi, false);
							return;
						}
					}
				}
			}
		}
		WordAdapter wordAdapter;
		// Reached when the shortcut above does not open an entry.
		if (eWordListType.CUSTOM.equals(root.getCurrentWordList().getType())) {
			wordAdapter = new CambridgeRuPlTrWordsTask(this, wordsActivity, root,
					root.getCurrentListIndex(), root.getWordCount());
			setHintVisible(true, "");
			if (getTranslationFragment() != null) {
				getTranslationFragment().reset();
			}
		} else {
			List<ItemInfo> iis = new ArrayList<ItemInfo>(1);
			String suggestion = searchInput.getText().toString();
			String tagline = getString(R.string.search_did_mean);
			// One past the word count; 10 words give 11, a position outside the list used for the
			// suggestion item.
			int lastPosition = root.getWordCount() + 1;
			int groupPosition = root.getCurrentListIndex();
			iis.add(new ItemInfo(tagline, lastPosition, groupPosition, suggestion, null));
			ItemListAdapter spellingAdapter = createSpellingSearch(root, iis);
			wordAdapter = spellingAdapter;
			spellingAdapter.setSortOrder(SearchKind.SpellingSearch);
			setHintVisible(false, "");
		}
		wordList.setAdapter2(wordAdapter);
	}

	@Override
	protected final void searchAndOpen(String key) {
		// The state is saved only when the stack is empty, so Back returns to the list shown
		// before the first search.
		if (searchHistory.queue.isEmpty()) {
			showWordOfDay();
		}
		showResultState(key);
	}

	protected final void onWordSelected(WordItem item) {
		// entry view is embedded directly, not exposed to adapter structure
	}

	@Override
	protected final ItemClickListener createListAdapter() {
		return new CambridgeItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		breadCrumbsClickable.setOnClickListener(new CambridgeClickListener(this));
		searchHistory = new NavigationState(wordList, null);
		return view;
	}

	protected final void setupSearchButton() {
		final Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
		searchButton.setOnClickListener(new CambridgeSearchClickListener(this));
		searchTypeTabs.setVisibility(View.GONE);
		updateSearchMode(dictionary);
	}

	protected final boolean usesDefaultSearch() {
		return false;
	}

	/** Opens the item the word list shows at the position. */
	static void openItemAt(WordsFragmentCambridgeRuPlTr fragment, int position) {
		fragment.openItem((WordItem) ((WordAdapter) fragment.wordList.getAdapter()).getItem(position));
	}
}
