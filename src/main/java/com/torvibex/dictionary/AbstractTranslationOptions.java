/*
 * Supplies fixed answers for a TranslationHost. Intent starts, title display and loading changes
 * do nothing, and favorites are off while flashcards are allowed. Result availability comes from
 * the brand configuration singleton. The host reports itself as a tablet that opens
 * TranslationMorphoActivity, with FCAddingCardsActivity as its detail screen. Only setLoading,
 * hasResults, isFavorite and isFlashcardsAllowed can be overridden.
 */
package com.torvibex.dictionary;

import android.content.Intent;

import com.evrivo.branding.BrandConfig;
import tr.com.velriza.dictionaries.flashcard.ui.FCAddingCardsActivity;

public abstract class AbstractTranslationOptions implements TranslationHost {

    @Override
    public final void startIntent(Intent intent) {
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public boolean hasResults() {
        return BrandConfig.getInstance().hasResults();
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public boolean isFlashcardsAllowed() {
        return true;
    }

    @Override
    public final void showTitle(int index, String string) {
    }

    @Override
    public final Class getActivityClass() {
        return TranslationMorphoActivity.class;
    }

    @Override
    public final Class getDetailClass() {
        return FCAddingCardsActivity.class;
    }

    @Override
    public final boolean isTablet() {
        return true;
    }
}
