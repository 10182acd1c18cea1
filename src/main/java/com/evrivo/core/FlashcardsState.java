/*
 * An eagerly created singleton that holds no state; isEnabled combines the brand setting with
 * FlashcardAccess.
 */
package com.evrivo.core;

import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.flashcard.FlashcardAccess;

/**
 * Whether flashcards can be made from articles now: the brand has flashcards, and the licence and
 * availability of the current product do not block them (FlashcardAccess).
 */
public final class FlashcardsState {

    private static final FlashcardsState instance = new FlashcardsState();

    private FlashcardsState() {
    }

    public static FlashcardsState getInstance() {
        return instance;
    }

    /**
     * Nothing is cached: both conditions are read on each call, and a false brand setting
     * short-circuits the second.
     */
    public final boolean isEnabled() {
        return BrandConfig.getInstance().isFlashcardsEnabled() && !FlashcardAccess.isAvailable();
    }
}
