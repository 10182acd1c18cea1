/*
 * Callable that searches the fragment's tab bar for the first tab whose host list id equals the
 * translation's list id, returning it or null; call() just delegates to findTab.
 */
package com.torvibex.dictionary;

import com.evrivo.translation.ListLinkState;

import java.util.concurrent.Callable;

final class FindTabCallable implements Callable {
    final WordsFragmentVerbtabellen fragment;
    final ListLinkState translation;

    FindTabCallable(WordsFragmentVerbtabellen fragment, ListLinkState translation) {
        this.fragment = fragment;
        this.translation = translation;
    }

    public final ViewBinding findTab() {
        ViewBinding binding;
        // Reads tabController.tabs directly, so at least one tab must have been added, since that
        // list is only created on the first addTab.
        for (ViewBinding tab : fragment.tabController.tabs) {
            if (translation.listId == tab.host.listId) {
                binding = tab;
                return binding;
            }
        }
        binding = null;
        return binding;
    }

    public final Object call() {
        return findTab();
    }
}
