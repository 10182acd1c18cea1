/*
 * Sorts flash cards ascending by getOrder. The result is the first card's order minus the
 * second's, so it is negative when the first card sorts earlier.
 */
package com.evrivo.branding;

import java.util.Comparator;

import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

final class FlashcardComparator implements Comparator<FlashCard> {

    final BrandConfig branding;

    FlashcardComparator(BrandConfig config) {
        this.branding = config;
    }

    @Override
    public final int compare(FlashCard fc1, FlashCard fc2) {
        return fc1.getOrder() - fc2.getOrder();
    }
}
