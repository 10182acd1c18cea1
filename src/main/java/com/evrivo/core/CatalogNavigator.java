/*
 * Navigator variant whose list of word-list ids comes from the descriptor's catalog lists instead
 * of its dictionary lists.
 */
package com.evrivo.core;

import com.evrivo.wrappers.engine.JNIEngine;

public final class CatalogNavigator extends WordListNavigator {

    CatalogNavigator(DictionaryDescriptor dd) {
        super(dd);
    }

    @Override
    protected final void loadWordLists() {
        wordListIds = source.getLists(JNIEngine.eWordListType.CATALOG);
    }
}
