/*
 * On word selection, asks the dictionary manager's listener to show an article. It builds an
 * ARTICLE ListLinkState from the item's list number and global id, with null as the last argument.
 */
package com.torvibex.dictionary;

import com.evrivo.branding.crossref.WordSelectListener;
import com.evrivo.core.WordItem;
import com.evrivo.translation.LinkType;
import com.evrivo.translation.ListLinkState;

final class HistoryAddListener implements WordSelectListener {
    final TranslationFragment fragment;

    HistoryAddListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
    }

    @Override
    public final void onWordSelected(WordItem item) {
        fragment.dictionaryManager.getListener()
                .showTranslation(new ListLinkState(LinkType.ARTICLE, item.getListNumber(), item.getGlobalId(), null));
    }
}
