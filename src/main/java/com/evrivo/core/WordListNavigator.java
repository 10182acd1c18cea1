/*
 * Keeps an ordered list of word-list ids from a DictionaryDescriptor and a position in it.
 * Applying a list saves it in settings and selects it on the descriptor's first dictionary. The
 * starting position is the saved active list if it appears in the ids, otherwise the first entry.
 */
package com.evrivo.core;

import com.evrivo.branding.BrandConfig;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.List;

public class WordListNavigator {

    protected DictionaryDescriptor source;
    protected List wordListIds;
    private int currentIndex;

    public WordListNavigator(DictionaryDescriptor dd) {
        source = dd;
        // loadWordLists is overridable and runs before the index lookup, so subclasses choose
        // which lists are navigated.
        loadWordLists();
        int listId = SettingsStore.getActiveListIndex();
        currentIndex = wordListIds.indexOf(listId);
        if (currentIndex == -1) {
            currentIndex = 0;
        }
    }

    /**
     * A brand-specific navigator wins; otherwise dictionary lists come before catalog lists, and
     * null is returned when neither kind exists.
     */
    public static WordListNavigator create(DictionaryDescriptor source) {
        WordListNavigator navigator = BrandConfig.getInstance().findNavigator(source);
        if (navigator == null) {
            if (!source.getDictionaryLists().isEmpty()) {
                navigator = new WordListNavigator(source);
            } else if (!source.getCatalogLists().isEmpty()) {
                navigator = new CatalogNavigator(source);
            }
        }

        return navigator;
    }

    private void applyWordList(int listId) {
        SettingsStore.setActiveListIndex(listId);
        source.getFirstDictionary().selectList(listId);
    }

    protected void loadWordLists() {
        wordListIds = source.getLists(JNIEngine.eWordListType.DICTIONARY);
    }

    public final boolean selectById(int id) {
        int index = wordListIds.indexOf(id);
        boolean result = false;
        if (index != -1) {
            currentIndex = index;
            applyCurrent();
            result = true;
        }
        return result;
    }

    public final Dictionary currentDictionary() {
        applyCurrent();
        return source.getFirstDictionary();
    }

    /**
     * Applies the given id directly without moving currentIndex, even when the id is not in
     * wordListIds.
     */
    public final Dictionary selectAndGet(int listId) {
        applyWordList(listId);
        return source.getFirstDictionary();
    }

    public final boolean isCurrentLoaded() {
        return currentDictionary().hasPairedDictionary();
    }

    public final void applyCurrent() {
        applyWordList((Integer) wordListIds.get(currentIndex));
    }

}
