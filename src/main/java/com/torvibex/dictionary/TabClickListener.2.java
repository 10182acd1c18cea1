package com.torvibex.dictionary;

import android.view.View;

import com.evrivo.core.SettingsStore;
import com.evrivo.widget.TabButton;

final class TabClickListener implements View.OnClickListener {
    final WordsFragmentDictionary dictionary;

    TabClickListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(View view) {
        // The index is stored whether the tab is active or not. onTabSwitched runs only after
        // select or deselect.
        SettingsStore.setActiveListIndex(((TabButton)view).getIndex());
        if(((TabButton)view).isActive()) {
            this.dictionary.selectTab((TabButton)view);
        } else {
            this.dictionary.deselectTab(view);
        }

        this.dictionary.onTabSwitched();
    }
}
