/*
 * Runs when a verb tab is selected: sets the action bar title, rebinds the tab's adapter, then
 * either restores its saved state or opens the first entry, and finally refreshes the breadcrumbs.
 */
package com.torvibex.dictionary;

import android.widget.AdapterView;

import com.evrivo.core.WordItem;

final class VerbTabListener implements BindingCallback {
    final WordsFragmentVerbtabellen fragment;

    VerbTabListener(WordsFragmentVerbtabellen fragment) {
        this.fragment = fragment;
    }

    public final void onBindingReady(ViewBinding binding) {
        fragment.wordsActivity.getSupportActionBar().setTitle(binding.host.title);
        binding.navigation.adapter.setAdapter2(binding.navigation.owner);
        // savedState is written by TabBarController when this tab was left earlier.
        if (binding.navigation.savedState != null) {
            binding.navigation.adapter.restoreState(binding.navigation.savedState);
            // After a restore, the half selection is refreshed only when a row is selected and the
            // translation pane has a current word.
            if (binding.navigation.adapter.getSelectedPosition() != AdapterView.INVALID_POSITION && shownEntry() != null) {
                binding.navigation.adapter.updateHalfSelection(shownEntry());
            }
        } else {
            fragment.openFirstIfSelected();
        }
        fragment.updateBreadCrumbs();
    }

    /** The word the translation pane shows, null without a pane or an article. */
    private WordItem shownEntry() {
        TranslationFragment pane = fragment.wordsActivity.translationFragment;
        return pane != null && pane.translationController != null ? pane.translationController.getCurrentWord() : null;
    }
}
