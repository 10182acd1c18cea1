/*
 * Shows thesaurus lists in which a flipped item opens a nested list rather than a translation. The
 * descent is recorded in a NavigationState: queued pairs of item and saved list state, plus the
 * path of selected ids. Descending enqueues the item with the current list state; the back key
 * dequeues an entry, pops the path and restores the saved state. Breadcrumbs replace the search
 * view while the path is non-empty. Translation links to lists outside the engine's dictionary
 * lists are checked and replayed into this history.
 */
package com.torvibex.dictionary;

import android.content.res.Configuration;
import android.os.Build;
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
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.AppUtils;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.core.adapter.IndexedWordAdapter;
import com.evrivo.search.SearchMode;
import com.evrivo.translation.LinkType;
import com.evrivo.translation.ListLinkState;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public class WordsFragmentThesaurus extends WordsFragmentDictionary {

    /**
     * Created by the first call to either adapter factory below, which wraps wordList. After that
     * only its owner changes: owner is the current word adapter, and adapter is the list control
     * that owner is set on.
     */
    protected NavigationState history;
    private View breadCrumbsView;
    private View breadCrumbsClickable;
    private TextView breadCrumbsText;
    private View searchView;

    /**
     * Looks up the drawable used as the search frame background by its resource name.
     */
    private int showWordOfDay() {
        return getResources().getIdentifier("ab_background_down", "drawable", getActivity().getPackageName());
    }

    /**
     * Only runs when a translation pane exists. It opens row 0 of the current list unless that row
     * is itself flipped, because a flipped row would open another list.
     */
    private void setupDrawerSearch() {
        if (wordsActivity.translationFragment != null && !((WordItem) history.owner.getItem(0)).isFlipped()) {
            loadItem(0, true, true, true);
        }
    }

    /**
     * Steps up one level. It takes an entry off history together with the list state saved when
     * that entry was enqueued, pops the path, and shows the parent list. The caller must make sure
     * history has a path; onKeyDown checks hasPath, and wordPicked checks it as well.
     */
    final void setupMethodPicker() {
        final Pair<WordItem, Parcelable> entry = history.dequeue();
        final Parcelable actual = entry.second;
        final int listId = entry.first.getListNumber();
        Dictionary dictionary = wordsActivity.dictionaryEngine.getDictionary(listId).selectWordIndex(-1).selectLists(history.popPath());
        // For a marked entry the parent is rebuilt as a suggestion list from the engine's search
        // dictionary, restricted to the entry's list id, instead of as a plain dictionary list.
        if (entry.first.isMarked()) {
            dictionary = wordsActivity.dictionaryEngine.getEngine().getSearchDictionary().selectList(listId);
            history.owner = super.createSuggestionAdapter(dictionary);
            history.adapter.setAdapter2(history.owner);
            refreshBreadCrumbs();
        } else {
            showDictionary(dictionary);
        }
        // Entries replayed from links are enqueued with null states; for those the list stays
        // exactly as freshly built.
        if (actual != null) {
            history.adapter.restoreState(actual);
        }
        // On tablets the selection restored from the saved state is reloaded into the pane. A
        // position of -1 means nothing was selected.
        if (ScreenLayoutUtils.isTablet()) {
            final int newIndex = history.adapter.getSelectedPosition();
            if (-1 != newIndex) {
                loadItem(newIndex, false, false, true);
            }
        }
    }

    /**
     * Puts focus back on the search input only once the path is empty again.
     */
    final void hideTabs() {
        if (!history.hasPath()) {
            requestInputFocus();
        }
    }

    private void refreshBreadCrumbs() {
        showBreadCrumbs(history);
    }

    private void showBreadCrumbs(NavigationState actual) {
        // With an empty path the search view is visible and the breadcrumbs are INVISIBLE, so they
        // still hold their space. With a path the search view is GONE and the breadcrumbs are
        // shown.
        searchView.setVisibility(!actual.hasPath() ? View.VISIBLE : View.GONE);
        breadCrumbsView.setVisibility(actual.hasPath() ? View.VISIBLE : View.INVISIBLE);
        if (actual.hasPath()) {
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            int i = 0;
            // Each entry is prepended, so the oldest entry ends up first
            for (Pair<WordItem, Parcelable> entry : (LinkedList<Pair<WordItem, Parcelable>>) actual.queue) {
                final CharSequence entryText = BrandConfig.getInstance().buildItemTitle(entry.first, getActivity());
                // Every title except the last one iterated gets a " / " prefix. For entries
                // iterated as A, B, C: A gives " / A", then B gives " / B / A", then C gives "C /
                // B / A".
                builder.insert(0, ++i == actual.queue.size() ? entryText : TextUtils.concat(" / ", entryText));
            }
            breadCrumbsText.setText(builder);
        }
    }

    /**
     * Replays a list of ids into a NavigationState. Each id becomes an enqueued item, then
     * selecting it extends the dictionary's current path, which is stored after every step. The
     * dictionary's list is then shown and the filled state is returned.
     */
    private NavigationState rebuildHistory(Dictionary dictionary, List list) {
        // The path that is already shown keeps its history and saved states, and a fresh state is
        // built instead; any other path replaces the history with the rebuilt one
        final NavigationState current = list.equals(history.getPath()) ? new NavigationState(null, null) : history;
        // For history this drops the old queue and path before replaying; for a fresh state it has
        // nothing to drop.
        current.clear();
        dictionary.resetCurrentPath();
        for (int pathEntry : (List<Integer>) list) {
            // A fresh state has a null adapter, so all its entries get null states. For history,
            // every step saves the state of the list still on screen, because showDictionary only
            // runs after the loop.
            Parcelable state = current.adapter == null ? null : current.adapter.saveState();
            current.enqueue(dictionary.buildItemWithOptions(null, pathEntry, false, false), state);
            dictionary.selectWordIndex(pathEntry);
            current.setPath(dictionary.getCurrentPath());
        }
        showDictionary(dictionary);
        return current;
    }

    /**
     * Builds a new result adapter by calling the parent factory directly, makes it history.owner,
     * sets it on the list and redraws the breadcrumbs.
     */
    private void showDictionary(Dictionary dictionary) {
        history.owner = super.createDictionaryResultAdapter((ActionBarActivity) getActivity(), dictionary);
        history.adapter.setAdapter2(history.owner);
        refreshBreadCrumbs();
    }

    /**
     * Descends into a flipped word. It saves the current list state with the word, extends the
     * path by the word's list items and id, shows the resulting list, opens its first row where a
     * pane exists, and hides the keyboard. Marked words use their real list id and global id; all
     * other words use their list number and source id.
     */
    final void showWordFromHistory(WordItem word) {
        history.enqueue(word, history.adapter.saveState());
        showDictionary(wordsActivity.dictionaryEngine.getDictionary(word.isMarked() ? word.getRealListId() : word.getListNumber())
                .selectWordIndex(-1)
                .selectLists(history.extendPath(word.getListItems(),
                        word.isMarked() ? word.getGlobalId() : word.getSourceId()))
        );
        setupDrawerSearch();
        DictionaryUtils.hideKeyboard(searchInput);
    }

    /**
     * Overridden so that each result adapter the parent class creates also becomes history.owner.
     * The first call also creates history around wordList.
     */
    @Override
    final protected IndexedWordAdapter createDictionaryResultAdapter(ActionBarActivity activity, Dictionary dictionary) {
        if (history == null) {
            history = new NavigationState(wordList, super.createDictionaryResultAdapter(activity, dictionary));
        } else {
            history.owner = super.createDictionaryResultAdapter(activity, dictionary);
        }
        return history.owner;
    }

    /**
     * Same rule as the result adapter factory, applied to suggestion adapters.
     */
    @Override
    final protected IndexedWordAdapter createSuggestionAdapter(Dictionary dictionary) {
        if (history == null) {
            history = new NavigationState(wordList, super.createSuggestionAdapter(dictionary));
        } else {
            history.owner = super.createSuggestionAdapter(dictionary);
        }
        return history.owner;
    }

    @Override
    public void showTranslation(final ListLinkState state) {
        // Links into one of the engine's own dictionary lists are left to the parent class. Every
        // other link is validated and replayed here, and an invalid link does nothing.
        if (wordsActivity.dictionaryEngine.getEngine().getDictionaryLists().contains(state.listId)) {
            super.showTranslation(state);
        } else {
            final Dictionary dictionary = wordsActivity.dictionaryEngine.getDictionary(state.listId).selectWordIndex(-1);
            final LinkedList linkPath = dictionary.getPathsForList(state.entryId);
            // A PATH link needs every id valid. Other link types need every id but the last valid,
            // and the last id must be below the word count. For example, with path [4, 9, 17] and
            // 20 words, 4 and 9 go to allIdsValid and 17 < 20 passes.
            final boolean pathValid = state.type == LinkType.PATH
                    ? dictionary.allIdsValid(linkPath)
                    : dictionary.allIdsValid(linkPath.subList(0, linkPath.size() - 1))
                    && ((Integer) linkPath.getLast()) < dictionary.getWordCount();
            if (pathValid) {
                // History is rebuilt from scratch with null saved states, so stepping back from a
                // link shows rebuilt lists with no restored position.
                if (state.type == LinkType.PATH) {
                    dictionary.resetCurrentPath();
                    history.clear();
                    for (int pathEntry : (LinkedList<Integer>) linkPath) {
                        history.enqueue(dictionary.buildItemWithOptions(null, pathEntry, false, false), null);
                        dictionary.selectWordIndex(pathEntry);
                        history.setPath(dictionary.getCurrentPath());
                    }
                    showDictionary(dictionary);
                    setupDrawerSearch();
                } else if (state.type == LinkType.ARTICLE || state.type == LinkType.SCROLL) {
                    // The last id is the target row; what remains in linkPath is the chain of
                    // lists leading to it.
                    final int end = (Integer) linkPath.removeLast();
                    // The target is at the top level. History is cleared, the list is shown, and
                    // the target is loaded, with a text mapper when the link carries a label.
                    // Afterwards the dictionary's lists are selected again from history's now
                    // empty path.
                    if (linkPath.isEmpty()) {
                        final int targetId = end;
                        final String itemTag = state.label;
                        dictionary.buildItemWithOptions(null, targetId, false, false);
                        history.clear();
                        showDictionary(dictionary);
                        // open is true only when isListSelected reports false for the target id.
                        final boolean open = !dictionary.isListSelected(targetId);
                        loadItem(targetId, true, open, open,
                                !TextUtils.isEmpty(itemTag) ? new ThesaurusTextItemMapper(this, itemTag) : null);
                        dictionary.selectLists(history.getPath());
                    } else {
                        // The target is nested. If linkPath equals the path already shown,
                        // rebuildHistory fills a new state and leaves history unchanged; otherwise
                        // history itself is replaced.
                        final NavigationState actual = rebuildHistory(dictionary, linkPath);
                        final WordItem input = (WordItem) ((Pair) actual.queue.getFirst()).first;
                        // The first queue entry is turned into a search item carrying search
                        // params from the trimmed query in two cases: in full-text, wildcard or
                        // anagram mode, or when pattern search is on and the typed text contains a
                        // wildcard.
                        final boolean onlineEntry = BrandConfig.getInstance().isPatternSearchEnabled()
                                && AppUtils.containsWildcard(searchInput.getText().toString().trim());
                        if (EnumSet.of(SearchMode.FULLTEXT,
                                SearchMode.WILDCARD, SearchMode.ANAGRAM).contains(searchMode) || onlineEntry) {
                            prepareItemForSearch(input);
                            input.setEntry(getDictionary().createSearchParams(searchInput.getText().toString().trim()));
                        }
                        // The breadcrumbs are drawn from the returned state, which can be the new
                        // state rather than history.
                        showBreadCrumbs(actual);
                        // SCROLL links never open the article. ARTICLE links open it only when the
                        // target list is not already selected.
                        final boolean open = state.type == LinkType.ARTICLE && !dictionary.isListSelected(end);
                        loadItem(end, true, open, open,
                                !TextUtils.isEmpty(state.label) ? new ThesaurusItemMapper(this, state) : null);
                    }
                } else {
                    // Any other link type only shows the list, without touching history.
                    showDictionary(dictionary);
                }
            }
        }
    }

    /**
     * The back key with a non-empty path and a closed drawer moves up one level and returns true,
     * so the key is consumed here. In every other case it returns false.
     */
    @Override
    final protected boolean onKeyDown(int keyCode) {
        boolean historyConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && history.hasPath()
                && !wordsActivity.getDrawerHelper().isDrawerOpen()) {
            setupMethodPicker();
            hideTabs();
            historyConsumed = true;
        }
        return historyConsumed;
    }

    @Override
    final public boolean acceptWord(WordItem tmpWord) {
        // On phones every word is accepted. On tablets a word is accepted only if a translation
        // pane exists and accepts it.
        return !ScreenLayoutUtils.isTablet() || wordsActivity.translationFragment != null && wordsActivity.translationFragment.acceptWord(tmpWord);
    }

    @Override
    public void wordPicked(WordItem wordItem) {
        // A null pick is ignored.
        if (wordItem == null)
            return;
        List path = wordItem.getListItems();
        Dictionary dictionary = wordsActivity.dictionaryEngine.getCurrentDictionary();
        // A word with its own path, or any word while history has no path, rebuilds history along
        // that word's path. A top-level word picked while history is nested instead steps up one
        // level. In both cases the word's row is loaded afterwards.
        if (!path.isEmpty() || !history.hasPath()) {
            dictionary.selectList(wordItem.getRealListId());
            showBreadCrumbs(rebuildHistory(dictionary, path));
        } else {
            setupMethodPicker();
        }
        loadItem(wordItem.getSourceId(), true, true, false);
    }

    @Override
    final protected void searchAndOpen(String query) {
        final WordItem tmpWord = getDictionary().buildItemByText(query, -1, false);
        // A query that builds no valid item does nothing. A flipped match descends into its list;
        // any other match is displayed with forceOpen set to true.
        if (AppUtils.isValidItem(tmpWord)) {
            if (tmpWord.isFlipped()) {
                DictionaryUtils.hideKeyboard(searchInput);
                showWordFromHistory(tmpWord);
            } else {
                displayItem(tmpWord, true);
            }
        }
    }

    @Override
    final protected void openItem(WordItem item) {
        // Does nothing without a translation pane. A flipped item is first resolved through
        // resolveItemAtPath, so the item displayed is the one at its path.
        if (null != item && wordsActivity.translationFragment != null) {
            if (item.isFlipped()) {
                final Dictionary dictionary = wordsActivity.dictionaryEngine.getCurrentDictionary();
                displayItem(dictionary.resolveItemAtPath(item), false);
            } else {
                displayItem(item, false);
            }
        }
    }

    @Override
    final protected int getLayoutId() {
        // The layout is chosen by resource name, with a separate tablet variant.
        return ScreenLayoutUtils.isTablet()
                ? getResources().getIdentifier("olt_words_view_dictionary_tablet", "layout", getActivity().getPackageName())
                : getResources().getIdentifier("olt_words_view_dictionary", "layout", getActivity().getPackageName());
    }

    @Override
    final protected ItemClickListener createListAdapter() {
        return new ThesaurusItemClickListener(this);
    }

    @Override
    final protected boolean shouldAutoFocus() {
        // Auto-focus also requires the top level, meaning an empty path.
        return super.shouldAutoFocus() && !history.hasPath();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getView() != null) {
            final View frame = getView().findViewById(getResources().getIdentifier("frame_search_view", "id", getActivity().getPackageName()));
            if (frame != null) {
                // setBackground exists only from API 16 (JELLY_BEAN). Older devices use the
                // deprecated setBackgroundDrawable, which the annotation covers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    frame.setBackground(getResources().getDrawable(showWordOfDay()));
                } else {
                    frame.setBackgroundDrawable(getResources().getDrawable(showWordOfDay()));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // All views are looked up by resource name under the package, not through the R class.
        searchView = root.findViewById(getResources().getIdentifier("search_view", "id", getActivity().getPackageName()));

        breadCrumbsView = root.findViewById(getResources().getIdentifier("bread_crumbs_view", "id", getActivity().getPackageName()));
        // The breadcrumbs start INVISIBLE until refreshBreadCrumbs decides what to show; the
        // clickable area around them gets a ThesaurusClickListener.
        breadCrumbsView.setVisibility(View.INVISIBLE);
        breadCrumbsClickable = root.findViewById(getResources().getIdentifier("bread_crumbs_view_clickable", "id", getActivity().getPackageName()));
        breadCrumbsClickable.setOnClickListener(new ThesaurusClickListener(this));

        breadCrumbsText = (TextView) root.findViewById(getResources().getIdentifier("bread_crumbs_text", "id", getActivity().getPackageName()));
        ScreenLayoutUtils.applyFontStyle(breadCrumbsText);
        return root;
    }
}
