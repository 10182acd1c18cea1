package com.torvibex.dictionary;

final class ResultSelectionListener implements TabSelectListener {
    final TranslationFragment fragment;

    ResultSelectionListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
    }

    @Override
    public final void onTabSelected(TabHolder tabHolder) {
        // The selected tab's flag is passed to the dictionary manager as an action.
        fragment.dictionaryManager.onAction(tabHolder.item.selectedFlag);
    }
}
