package com.torvibex.dictionary;

import android.widget.AdapterView;

/**
 * Rebinds title, header and list state when a verb tab becomes active.
 */
final class VerbTabListener implements BindingCallback {
    final WordsFragmentVerbtabellen fragment;

    VerbTabListener(WordsFragmentVerbtabellen fragment) {
        this.fragment = fragment;
    }

    public final void onBindingReady(ViewBinding binding) {
        fragment.wordsActivity.titleBar.setTitleView(binding.navigation.owner.titleView);
        binding.navigation.adapter.setAdapter2(binding.navigation.owner);
        // Saved state exists only for a tab selected before; otherwise the first entry opens if
        // one is selected.
        if (binding.navigation.savedState != null) {
            binding.navigation.adapter.restoreState(binding.navigation.savedState);
            if (binding.navigation.adapter.getSelectedPosition() != AdapterView.INVALID_POSITION && fragment.wordsActivity.searchState.getSelectedEntry() != null) {
                binding.navigation.adapter.selectEntry(fragment.wordsActivity.searchState.getSelectedEntry());
            }
        } else {
            fragment.openFirstIfSelected();
        }
        fragment.updateBreadCrumbs();
    }
}
