/*
 * Shows word lists in a tab bar: a first tab built from the engine's first dictionary list, and a
 * second tab when an additional list exists. Each tab keeps its own NavigationState for descending
 * through flipped items. Descending, going back and replaying translation links all act on
 * tabController.selectedTab, so setupListeners must have built the tab controller before any of
 * them runs. Links are validated, routed to the tab that hosts their list and replayed into that
 * tab's history.
 */
package com.torvibex.dictionary;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.AppUtils;
import com.evrivo.core.adapter.ResultListAdapter;
import com.evrivo.translation.LinkType;
import com.evrivo.translation.ListLinkState;

import java.util.LinkedList;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public class WordsFragmentVerbtabellen extends WordsFragment {

    /**
     * Stays null until the first setupListeners call, which creates it and adds the tabs.
     */
    TabBarController tabController;

    /**
     * Builds a tab's list adapter from the dictionary's current list index and its word count.
     */
    private ResultListAdapter createTabState(ActionBarActivity activity, Dictionary dictionary) {
        return new ResultListAdapter(activity, this, dictionary, dictionary.getCurrentListIndex(), dictionary.getWordCount(), true, true);
    }

    /**
     * Where a translation pane exists, opens row 0 of the selected tab's list unless that row is
     * itself flipped.
     */
    final void openFirstIfSelected() {
        if (wordsActivity.translationFragment != null && !((WordItem) tabController.selectedTab.navigation.owner.getItem(0)).isFlipped()) {
            loadItem(0, true, true, true);
        }
    }

    /**
     * Installs a new adapter as the selected tab's owner and on its list, then redraws the
     * breadcrumbs.
     */
    private void showTabDictionary(Dictionary dictionary) {
        tabController.selectedTab.navigation.owner = createTabState(wordsActivity, dictionary);
        tabController.selectedTab.navigation.adapter.setAdapter2(tabController.selectedTab.navigation.owner);
        updateBreadCrumbs();
    }

    final void updateBreadCrumbs() {
        final View crumbView = getView().findViewById(R.id.bread);
        if (tabController.selectedTab.navigation.hasPath()) {
            final StringBuilder crumbs = new StringBuilder();
            int index = 0;
            for (Pair<WordItem, Parcelable> current : (LinkedList<Pair<WordItem, Parcelable>>) tabController.selectedTab.navigation.queue) {
                // The separator is put before each word except the last one iterated, and each
                // piece is prepended. Words iterated as A, B, C give "C / B / A".
                crumbs.insert(0, new StringBuilder()
                        .append(++index == tabController.selectedTab.navigation.queue.size() ? "" : " / ")
                        .append(current.first.getWord())
                        .toString());
            }
            ((TextView) crumbView.findViewById(R.id.crumbs)).setText(crumbs);
            crumbView.setVisibility(View.VISIBLE);
        } else {
            // With an empty path the breadcrumb bar is GONE and takes no space.
            crumbView.setVisibility(View.GONE);
        }
    }

    /**
     * Null items are ignored.
     */
    @Override
    final protected void displayItem(WordItem wordItem, boolean forceOpen) {
        if (null != wordItem) {
            // A flipped item is enqueued with the current list state. The path is then extended by
            // its list items and source id in the dictionary named by the owner's variant, the new
            // list is shown and its first row opened.
            if (wordItem.isFlipped()) {
                tabController.selectedTab.navigation.enqueue(wordItem, tabController.selectedTab.navigation.adapter.saveState());
                showTabDictionary(wordsActivity.dictionaryEngine.getDictionary(tabController.selectedTab.navigation.owner.variant)
                        .selectWordIndex(-1)
                        .selectLists(tabController.selectedTab.navigation.extendPath(wordItem.getListItems(), wordItem.getSourceId())));
                openFirstIfSelected();

            } else if (!LookupHelper.lookupWord(wordItem, wordsActivity.dictionaryEngine.getCurrentDictionary())) {
                // a verb the demo locks (its article carries the in-app marker) stays closed
                if (ScreenLayoutUtils.isTablet()) {
                    // Both the tablet branch and the phone branch hand over a copy of the item,
                    // not the list's own object.
                    wordsActivity.translationFragment.showTranslation(new ListLinkState(wordItem.copy()));
                } else {
                    AppUtils.startTranslationItem(wordsActivity, wordItem.copy());
                }
            }
        }
    }

    /**
     * Validates the link the same way as the thesaurus: all ids for PATH, and otherwise all ids
     * but the last plus last < word count. For path [2, 7] with 10 words, 2 is checked by
     * allIdsValid and 7 < 10 passes. Invalid links do nothing.
     */
    @Override
    final public void showTranslation(final ListLinkState state) {
        final Dictionary dictionary = wordsActivity.dictionaryEngine.getDictionary(state.listId)
                .selectWordIndex(-1);
        final LinkedList linkPath = dictionary.getPathsForList(state.entryId);
        final boolean pathValid = state.type == LinkType.PATH
                ? dictionary.allIdsValid(linkPath)
                : dictionary.allIdsValid(linkPath.subList(0, linkPath.size() - 1))
                && ((Integer) linkPath.getLast()) < dictionary.getWordCount();
        if (pathValid) {
            // When no tab hosts the link's list, only an ARTICLE link whose target list is not
            // selected does anything: it opens as a single item carrying the link's label.
            if (!new HasTabCallable(this, state).hasTab()) {
                if (state.type == LinkType.ARTICLE && !dictionary.isListSelected((Integer) linkPath.getLast())) {
                    WordItem item = dictionary.buildItemWithOptions(null, (Integer) linkPath.getLast(), false, false);
                    item.setLabel(state.label);
                    displayItem(item, false);
                }
            } else {
                // The tab is switched only when the link's list differs from the list hosted by
                // the selected tab.
                if (state.listId != tabController.selectedTab.host.listId) {
                    tabController.selectTab(false, new FindTabCallable(this, state).findTab());
                }
                // The tab's history is always rebuilt from the link, and every entry gets a null
                // saved state.
                tabController.selectedTab.navigation.clear();
                dictionary.resetCurrentPath();
                if (state.type == LinkType.PATH) {
                    for (int entry : (LinkedList<Integer>) linkPath) {
                        tabController.selectedTab.navigation.enqueue(dictionary.buildItemWithOptions(null, entry, false, false), null);
                        dictionary.selectWordIndex(entry);
                        tabController.selectedTab.navigation.setPath(dictionary.getCurrentPath());
                    }
                    showTabDictionary(dictionary);
                    openFirstIfSelected();
                } else if (state.type == LinkType.ARTICLE || state.type == LinkType.SCROLL) {
                    // The target is removed before the replay, so it is loaded as a row inside the
                    // deepest list, not queued as a level.
                    final int targetId = (Integer) linkPath.removeLast();
                    for (int entry : (LinkedList<Integer>) linkPath) {
                        tabController.selectedTab.navigation.enqueue(dictionary.buildItemWithOptions(null, entry, false, false), null);
                        dictionary.selectWordIndex(entry);
                        tabController.selectedTab.navigation.setPath(dictionary.getCurrentPath());
                    }
                    showTabDictionary(dictionary);
                    // SCROLL never opens the article. ARTICLE opens it only when the target list
                    // is not already selected.
                    final boolean open = state.type == LinkType.ARTICLE && !dictionary.isListSelected(targetId);
                    loadItem(targetId, true, open, open,
                            !TextUtils.isEmpty(state.label) ? new VerbItemMapper(this, state) : null);
                } else {
                    // Any other link type only shows the list, after clearing the tab's history.
                    showTabDictionary(dictionary);
                }
            }
        }
    }

    @Override
    final protected boolean onKeyDown(int keyCode) {
        boolean historyConsumed = false;
        // Only a non-empty path in the selected tab consumes the back key. Otherwise false is
        // returned and the key is left to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && tabController.selectedTab.navigation.hasPath()) {
            // The saved state is taken before popPath. The parent list is rebuilt from the owner's
            // variant dictionary, and the state is restored once that list is shown.
            final Parcelable actual = (Parcelable) tabController.selectedTab.navigation.dequeue().second;
            showTabDictionary(wordsActivity.dictionaryEngine.getDictionary(tabController.selectedTab.navigation.owner.variant)
                    .selectWordIndex(-1)
                    .selectLists(tabController.selectedTab.navigation.popPath()));
            if (actual != null) {
                tabController.selectedTab.navigation.adapter.restoreState(actual);
            }
            historyConsumed = true;
        }
        return historyConsumed;
    }

    @Override
    final void refreshOnResume() {
        wordsActivity.dictionaryEngine.getDictionary(tabController.selectedTab.navigation.owner.variant);
        super.refreshOnResume();
    }

    @Override
    final public boolean isActive() {
        return false;
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.words_view_verbtabellen;
    }

    @Override
    final void applyOptions() {
        super.applyOptions();
        // Set after super.applyOptions, so this listener replaces any item click listener already
        // on wordList.
        wordList.setOnItemClickListener(new VerbItemClickListener(this));
    }

    @Override
    final protected void reset2() {
    }

    @Override
    final protected boolean setupListeners() {
        // Tabs are built only when the parent reports a first-time setup; later calls return false
        // and leave the controller unchanged.
        final boolean firstTime = super.setupListeners();
        if (firstTime) {
            tabController = new TabBarController(wordsActivity, (HorizontalScrollView) getView().findViewById(R.id.tabs), new VerbTabListener(this));
            final Dictionary dictionary = wordsActivity.dictionaryEngine.getDictionary((Integer) wordsActivity.dictionaryEngine.getEngine().getDictionaryLists().get(0));
            tabController.addTab(new TabInfo(dictionary.getCurrentListIndex(), R.drawable.words_tab_verben,
                    BrandConfig.getInstance().getTabTitle(dictionary, wordsActivity), (byte) 0),
                    new NavigationState(wordList, createTabState(wordsActivity, dictionary)));
            // A second tab is added only when additional lists exist, and the tab strip is shown
            // only in that case.
            if (!wordsActivity.dictionaryEngine.getEngine().getAdditionalLists().isEmpty()) {
                final Dictionary table = wordsActivity.dictionaryEngine.getDictionary((Integer) wordsActivity.dictionaryEngine.getEngine().getAdditionalLists().get(0));
                tabController.addTab(new TabInfo(table.getCurrentListIndex(), R.drawable.words_tab_grammatik,
                        BrandConfig.getInstance().getTabTitle(table, wordsActivity), (byte) 0),
                        new NavigationState(wordList, createTabState(wordsActivity, table)));
                // The selected tab is restored only after every tab has been added.
                tabController.restoreSelectedTab();
                tabController.scroll.setVisibility(View.VISIBLE);
            } else {
                tabController.restoreSelectedTab();
                tabController.scroll.setVisibility(View.GONE);
            }
        }
        return firstTime;
    }
}
