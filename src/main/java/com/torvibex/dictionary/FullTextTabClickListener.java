package com.torvibex.dictionary;

import android.view.View;

import com.evrivo.core.SettingsStore;
import com.evrivo.widget.TabButton;

/**
 * Click on a full-text result tab of WordsFragmentDictionary. A tap on the active tab only scrolls
 * it into view; another tab becomes the selected one.
 */
final class FullTextTabClickListener implements View.OnClickListener {
    final WordsFragmentDictionary dictionary;

    FullTextTabClickListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(View view) {
        // The index and name are stored whether the tab is active or not; showTabs picks the
        // saved tab again by its name.
        SettingsStore.setActiveListIndex(((TabButton)view).getIndex());
        SettingsStore.setActiveListName(((TabButton)view).getListName());
        if(((TabButton)view).isActive()) {
            WordsFragmentDictionary.scrollToTab(this.dictionary, (TabButton)view);
        } else {
            WordsFragmentDictionary.onTabClicked(this.dictionary, view);
        }
    }
}
