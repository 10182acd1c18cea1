package com.torvibex.dictionary;

import com.evrivo.core.WordItem;

/**
 * Host callbacks of the share screen's translation pane: a word shown there keeps or clears the
 * highlighted word of the shared text. The share screen keeps no history.
 */
final class ShareTranslationCallbacks extends AbstractTranslationOptions {
    final ShareActivity activity;

    ShareTranslationCallbacks(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void acceptWord(WordItem item) {
        if (activity.wordsFragment != null) {
            activity.wordsFragment.updateSelectedWord(item);
        }
    }

    @Override
    public final void wordPicked(WordItem word) {
    }
}
