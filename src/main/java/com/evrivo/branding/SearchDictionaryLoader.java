/*
 * Word list navigator that loads only the descriptor's lists of the search-dictionary type and,
 * when there is at least one, stores the first list's id as the active list index in settings; a
 * null or empty result leaves the active index as it was.
 */
package com.evrivo.branding;

import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.WordListNavigator;
import com.evrivo.wrappers.engine.JNIEngine;

final class SearchDictionaryLoader extends WordListNavigator {
    public SearchDictionaryLoader(DictionaryDescriptor dictionariesSource) {
        super(dictionariesSource);
    }

    @Override
    protected final void loadWordLists() {
        wordListIds = source.getLists(JNIEngine.eWordListType.DICTIONARY_FOR_SEARCH);
        if (wordListIds != null && !wordListIds.isEmpty()) {
            SettingsStore.setActiveListIndex((Integer) wordListIds.get(0));
        }
    }
}
