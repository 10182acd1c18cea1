package com.torvibex.dictionary;

final class ResultSelectionListener implements TabSelectListener {
    final TranslationFragment fragment;

    ResultSelectionListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
    }

    @Override
    public final void onTabSelected(TabHolder tabHolder) {
        // The selected tab's word is translated in place of the one shown.
        fragment.dictionaryManager.sendWordMessage(tabHolder.item.item);
    }
}
