/*
 * Callbacks a host of the translation view provides: word picking and acceptance, activity and
 * detail classes, result, favorite and flashcard state, loading, titles and intents.
 */
package com.torvibex.dictionary;

import android.content.Intent;

import com.evrivo.core.WordItem;

public interface TranslationHost {
    void wordPicked(WordItem word);

    Class getActivityClass();

    Class getDetailClass();

    boolean hasResults();

    boolean isFavorite();

    boolean isFlashcardsAllowed();

    boolean isTablet();

    void setLoading(boolean loading);

    void showTitle(int resId, String title);

    void acceptWord(WordItem item);

    void startIntent(Intent intent);
}
