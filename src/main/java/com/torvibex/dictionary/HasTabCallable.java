/*
 * Callable answering whether any tab in the fragment's tab bar belongs to the translation's list
 * by comparing list ids; it stops at the first match and gives false for an empty tab list.
 */
package com.torvibex.dictionary;

import com.evrivo.translation.ListLinkState;

import java.util.Iterator;
import java.util.concurrent.Callable;

final class HasTabCallable implements Callable {
    final WordsFragmentVerbtabellen fragment;
    final ListLinkState translation;

    HasTabCallable(WordsFragmentVerbtabellen fragment, ListLinkState translation) {
        this.fragment = fragment;
        this.translation = translation;
    }

    public final Boolean hasTab() {
        Iterator<ViewBinding>  iterator = fragment.tabController.tabs.iterator();
        while (iterator.hasNext()) {
            if (translation.listId == iterator.next().host.listId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Boxes the answer to fit Callable's Object return type.
     */
    public final Object call() {
        return hasTab();
    }
}
