/*
 * Adds drill-down navigation to the dictionary word list. Choosing a flipped item pushes it onto
 * the NavigationState stack, rebuilds the list for that level and shows a breadcrumb trail. goBack
 * pops one level and restores the saved list position. Editing the search text, picking a word
 * elsewhere or following a translation link rebuilds or empties the stack. Both adapter factories
 * are overridden, so the first adapter built also creates searchState and later ones replace its
 * owner, which searchState.adapter then displays.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.NodeType;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryState;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.IndexedWordAdapter;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.search.SearchMode;
import com.evrivo.translation.ListLinkState;
import com.evrivo.translation.LinkType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.PendingAction;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.WissenwertesActivity;

public class WordsFragmentCald extends WordsFragmentDictionary {
  
  /**
   * Holds the stack of (item, saved list state) pairs, the id path, the owner adapter and the list
   * wrapper that shows it. It stays null until the first adapter factory call.
   */
  NavigationState searchState;
  private View searchView;
  protected View breadCrumbsView;
  protected TextView breadCrumbsText;
  protected View breadCrumbsClickable;
  
  /**
   * Focuses the search input once no level is open, for example after back has popped the last
   * level.
   */
  void showWordOfDay() {
    if (!searchState.hasPath()) {
      requestInputFocus();
    }
  }
  
  private void setupDrawerSearch() {
    showBreadCrumbs(searchState);
  }
  
  /**
   * Each title is inserted at the front, so the text reads in reverse iteration order. The last
   * title iterated is the only one without " / ", since it ends up first: with A, B, C the text is
   * "C / B / A".
   */
  private void showBreadCrumbs(NavigationState searchState) {
    breadCrumbsView.setVisibility(searchState.hasPath() ? View.VISIBLE : View.GONE);
    if (searchState.hasPath()) {
      SpannableStringBuilder paths = new SpannableStringBuilder();
      int i = 0;
      for (Pair qe : (LinkedList<Pair>) searchState.queue) {
        CharSequence w = BrandConfig.getInstance().buildItemTitle((WordItem) qe.first, getActivity());
        paths.insert(0, (++i == searchState.queue.size() ? w : TextUtils.concat(" / ", w)));
      }
      breadCrumbsText.setText(paths);
    }
  }
  
  /**
   * Unwinds every open level with goBack(false), then rebuilds the stack from the items the
   * dictionary returns for the link, one per level.
   */
  private void openPath(ListLinkState linkState, Dictionary dict) {
    while (searchState.hasPath()) {
      goBack(false);
    }
    LinkedList paths = null;
    // Levels are enqueued with no saved state, so going back will not restore a scroll position
    // for them. paths keeps only the last extendPath result and stays null when no items come
    // back.
    for (WordItem item : (ArrayList<WordItem>) dict.getItemsForGlobalIndex(linkState.listId, linkState.entryId)) {
      searchState.enqueue(item, null);
      paths = searchState.extendPath(item.getListItems(), item.getSourceId());
    }
    // The current path is reset before allIdsValid enters the collected ids level by level.
    dict.selectList(linkState.listId).resetCurrentPath();
    if (paths != null) {
      dict.allIdsValid(paths);
    }
    // This override already stores the new adapter in searchState.owner, so the assignment sets
    // the same value.
    searchState.owner = createDictionaryResultAdapter(wordsActivity, dict);
    searchState.adapter.setAdapter2(searchState.owner);
  }
  
  /**
   * Pops one level and so needs a non-empty path, which every caller checks first. The dictionary
   * is narrowed to the popped item's list with no word index and the path that remains.
   */
  void goBack(boolean tablet) {
    Pair qe = searchState.dequeue();
    Parcelable pe = (Parcelable) qe.second;
    int listId = ((WordItem) qe.first).getListNumber();
    Dictionary dict = getDictionary().selectList(listId).selectWordIndex(-1).selectLists(searchState.popPath());
    // A marked item was opened from search results, so its list is rebuilt from the search
    // dictionary with the base suggestion adapter. This bypasses this class's override, and
    // searchState.owner is set here by hand.
    if (((WordItem) qe.first).isMarked()) {
      dict = wordsActivity.dictionaryEngine.getEngine().getSearchDictionary().selectList(listId);
      searchState.owner = super.createSuggestionAdapter(dict);
      searchState.adapter.setAdapter2(searchState.owner);
      new StringBuilder().append(hashCode()).append("|\tWordsFragmentCald.recreateSearchAdapter dict: ")
          .append(DictionaryState.create(dict));
      setupDrawerSearch();
    } else {
      recreateAdapter(dict);
    }
    // Restores the list position saved when this level was entered, if there was one.
    if (pe != null) {
      searchState.adapter.restoreState(pe);
    }
    // On tablets, when called with true, it reopens the restored selection in the translation
    // pane. Without a selection or a saved state, it selects the popped item's row by its source
    // id instead.
    if (tablet && ScreenLayoutUtils.isTablet()) {
      int selected = searchState.adapter.getSelectedPosition();
      if (-1 != selected) {
        loadItem(selected, false, false, true);
      } else if (pe == null) {
        searchState.adapter.selectItem(((WordItem) qe.first).getSourceId());
      }
    }
  }
  
  /**
   * Swaps in a fresh result adapter for the dictionary and refreshes the breadcrumbs from
   * searchState.
   */
  private void recreateAdapter(Dictionary dictionary) {
    searchState.owner = super.createDictionaryResultAdapter((ActionBarActivity) getActivity(), dictionary);
    searchState.adapter.setAdapter2(searchState.owner);
    new StringBuilder().append(hashCode()).append("|\tWordsFragmentCald.recreateAdapter  dict: ")
        .append(DictionaryState.create(dictionary));
    setupDrawerSearch();
    // In headword mode isExactMatch runs on the trimmed query. The dictionary state is captured
    // before it and restored after, so the check leaves the dictionary as the adapter saw it.
    if (SearchMode.HEADWORD.equals(searchMode)) {
      DictionaryState state = DictionaryState.create(dictionary);
      isExactMatch(searchInput.getText().toString().trim(), dictionary);
      state.restore();
    }
  }
  
  /**
   * Saves the current list position with the item before descending, so goBack can return to it.
   */
  final void showHeadword(WordItem item) {
    searchState.enqueue(item, searchState.adapter.saveState());
    // Marked items are addressed by global id and real list id, others by source id and list
    // number.
    int headwordIndex = item.isMarked() ? item.getGlobalId() : item.getSourceId();
    int headwordList = item.isMarked() ? item.getRealListId() : item.getListNumber();
    Dictionary target = getDictionary().selectList(headwordList).selectWordIndex(-1).selectLists(searchState.extendPath(item.getListItems(), headwordIndex));
    recreateAdapter(target);
    // In two-pane mode the new level's first row is opened at once unless that row is itself
    // flipped.
    if (wordsActivity.translationFragment != null && !((WordItem) searchState.owner.getItem(0)).isFlipped()) {
      loadItem(0, true, true, true);
    }
    DictionaryUtils.hideKeyboard(searchInput);
  }
  
  @Override
  protected final IndexedWordAdapter createDictionaryResultAdapter(ActionBarActivity activity, Dictionary dict) {
    // The first call creates searchState around wordList, so wordList must exist by then. Later
    // calls only replace the owner adapter.
    if (searchState == null) {
      searchState = new NavigationState(wordList, super.createDictionaryResultAdapter(activity, dict));
    } else {
      searchState.owner = super.createDictionaryResultAdapter(activity, dict);
    }
    new StringBuilder().append(hashCode()).append("|\tWordsFragmentCald.createHeadwordAdapter dict: ")
        .append(DictionaryState.create(dict));
    return searchState.owner;
  }
  
  @Override
  protected final IndexedWordAdapter createSuggestionAdapter(Dictionary dict) {
    if (searchState == null) {
      searchState = new NavigationState(wordList, super.createSuggestionAdapter(dict));
    } else {
      searchState.owner = super.createSuggestionAdapter(dict);
    }
    new StringBuilder().append(hashCode()).append("|\tWordsFragmentCald.createSearchAdapter dict: ")
        .append(DictionaryState.create(dict));
    return searchState.owner;
  }
  
  @Override
  public final void showTranslation(ListLinkState linkState) {
    // Links into the additional lists are handed to WissenwertesActivity. The link is stored as
    // the pending OPEN_PATH action, which refreshOnResume consumes.
    if (wordsActivity.dictionaryEngine.getEngine().getAdditionalLists().contains(linkState.listId)) {
      PendingAction.setPending(PendingAction.OPEN_PATH, linkState);
      Intent intent = new Intent(wordsActivity, WissenwertesActivity.class);
      startActivity(intent.putExtra("w", NodeType.PRODUCT));
      return;
    }
    final Dictionary dict = getDictionary();
    // item is used only by the ARTICLE and SCROLL branch outside headword mode.
    WordItem item = dict.getItemByGlobalIndex(linkState.listId, linkState.entryId, false);
      if (linkState.type == LinkType.PATH) {
        openPath(linkState, dict);
        setupDrawerSearch();
      } else if (linkState.type == LinkType.ARTICLE || linkState.type == LinkType.SCROLL) {
        if (SearchMode.HEADWORD.equals(searchMode)) {
          // Clears the query through setQueryText, which detaches inputWatcher, so this change
          // does not pass through the watcher while the path is being opened.
          setQueryText("");
          openPath(linkState, dict);
          setupDrawerSearch();
          // The row index is the last element of getPathsByGlobalIndex. The row is focused and
          // checked, opened only on tablets, and returned wrapped by TranslationItemDecorator.
          loadItem(((Integer) dict.getPathsByGlobalIndex(linkState.listId, linkState.entryId).removeLast()).intValue(), true, true, ScreenLayoutUtils.isTablet(), new TranslationItemDecorator(this, linkState));
        } else {
          displayItem(item, false);
        }
      } else if (LinkType.SMART_NAVIGATE_ARTICLE.equals(linkState.type)) {
        // Works like the headword ARTICLE case but keeps the query and uses no filter. Other
        // search modes ignore this link type.
        if (SearchMode.HEADWORD.equals(searchMode)) {
        openPath(linkState, dict);
          setupDrawerSearch();
          loadItem(((Integer) dict.getPathsByGlobalIndex(linkState.listId, linkState.entryId).removeLast()).intValue(), true, true, ScreenLayoutUtils.isTablet());
        }
      }
  }
  
  @Override
  protected final void onSearchTextChanged(String newText) {
    if (searchState == null || !searchState.hasPath()) return;
    // The guard above ensures the loop runs at least once, so checkList ends as the list number of
    // the last item dequeued. With levels from lists 3 and then 7, it is whichever comes out last.
    int checkList = Integer.MIN_VALUE;
    while (searchState.hasPath()) {
      searchState.popPath();
      checkList = ((WordItem) searchState.dequeue().first).getListNumber();
    }
    getDictionary().resetCurrentPath();
    setupDrawerSearch();
    // The adapter is rebuilt only if that list is one of the engine's dictionary lists.
    if (wordsActivity.dictionaryEngine.getEngine().getDictionaryLists().contains(checkList)) {
      recreateAdapter(getDictionary());
    }
  }
  
  @Override
  protected boolean onKeyDown(int keyCode) {
    boolean handled = true;
    // Back pops a level only when one is open and the drawer is closed. Returning false leaves the
    // key to the caller.
    if (keyCode == KeyEvent.KEYCODE_BACK && searchState != null && searchState.hasPath() && !wordsActivity.getDrawerHelper().isDrawerOpen()) {
      goBack(true);
      showWordOfDay();
    } else {
      handled = false;
    }
    return handled;
  }
  
  @Override
  public final boolean acceptWord(WordItem item) {
    // Phones accept every word. Tablets accept only what the translation fragment accepts, and
    // nothing when there is none.
    return !ScreenLayoutUtils.isTablet() || this.wordsActivity.translationFragment != null && this.wordsActivity.translationFragment.acceptWord(item);
  }
  
  @Override
  public final void wordPicked(WordItem item) {
    List<Integer> path = item.getListItems();
    Dictionary dict = getDictionary();
    // A word with an empty path while a level is open moves up one level instead of rebuilding.
    if (path.isEmpty() && searchState.hasPath()) {
      goBack(false);
    } else {
      dict.selectList(item.getRealListId());
      // The path that is already open keeps its stack and saved states, and a throwaway state is
      // filled instead; any other path replaces the stack.
      NavigationState state = path.equals(searchState.getPath()) ? new NavigationState(null, null) : searchState;
      state.clear();
      dict.resetCurrentPath();
      for (int id: path) {
        // Each level stores the list position as it was before descending. The throwaway state has
        // no adapter, so its levels store null.
        Parcelable saved = state.adapter == null ? null : state.adapter.saveState();
        WordItem stateItem = dict.buildItemWithOptions(null, id, false, false);
        state.enqueue(stateItem, saved);
        dict.selectWordIndex(id);
        state.setPath(dict.getCurrentPath());
      }
      recreateAdapter(dict);
      // Shows the trail for the state just filled. This replaces what recreateAdapter drew from
      // searchState.
      showBreadCrumbs(state);
    }
    // Focuses and checks the picked row in the rebuilt list without opening it.
    loadItem(item.getSourceId(), true, true, false);
  }
  
  public final void setQueryText(String checkText) {
      // The watcher is detached around setText, so this programmatic text does not count as user
      // input.
      this.searchInput.removeTextChangedListener(this.inputWatcher);
      this.searchInput.setText(checkText);
      this.searchInput.addTextChangedListener(this.inputWatcher);
  this.selectQueryText();
  }
  
  @Override
  protected void searchAndOpen(String query) {
    WordItem item = getDictionary().buildItemByText(query, -1, false);
    if (AppUtils.isValidItem(item)) {
      // A flipped match is entered as a new level, and any other match is shown at once with glow.
      if (item.isFlipped()) {
        DictionaryUtils.hideKeyboard(searchInput);
        showHeadword(item);
      } else {
        displayItem(item, true);
      }
    }
  }
  
  @Override
  protected void openItem(WordItem ris) {
    if (ris != null && wordsActivity.translationFragment != null) {
      // Flipped items are shown through their root item. Nothing happens without a translation
      // pane or for null.
      if (ris.isFlipped()) {
        displayItem(getDictionary().getRootItem(ris), false);
      } else {
        displayItem(ris, false);
      }
    }
  }
  
  @Override
  protected final int getLayoutId() {
    // The layout is looked up by name at runtime, with the tablet layout when ScreenLayoutUtils
    // reports a tablet. getIdentifier returns 0 if the name is not found.
    return ScreenLayoutUtils.isTablet() ? getResources().getIdentifier("cald_words_view_dictionary_tablet", "layout", getActivity().getPackageName()) : getResources().getIdentifier("cald_words_view_dictionary", "layout", getActivity().getPackageName());
  }
  
  @Override
  protected ItemClickListener createListAdapter() {
    return new CaldResultListener(this);
  }
  
  @Override
  protected final boolean shouldAutoFocus() {
    // Outside full-text mode this reads searchState, so an adapter factory must already have run.
    return super.shouldAutoFocus() && (SearchMode.FULLTEXT.equals(searchMode) || !searchState.hasPath());
  }
  
  @Override
  protected final boolean highlightSuggestions() {
    return false;
  }
  
  @Override
  protected boolean highlightDictionaryResults() {
    return false;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = super.onCreateView(inflater, container, savedInstanceState);
    this.searchView = root.findViewById(getResources().getIdentifier("search_view", "id", getActivity().getPackageName()));
    breadCrumbsView = root.findViewById(getResources().getIdentifier("bread_crumbs_view", "id", getActivity().getPackageName()));
    // Hidden until showBreadCrumbs finds an open path.
    breadCrumbsView.setVisibility(View.GONE);
    breadCrumbsClickable = root.findViewById(getResources().getIdentifier("bread_crumbs_view_clickable", "id", getActivity().getPackageName()));
    breadCrumbsClickable.setOnClickListener(new CaldClickListener(this));
    breadCrumbsText = ((TextView) root.findViewById(getResources().getIdentifier("bread_crumbs_text", "id", getActivity().getPackageName())));
    ScreenLayoutUtils.applyFontStyle(breadCrumbsText);
    return root;
  }
}
