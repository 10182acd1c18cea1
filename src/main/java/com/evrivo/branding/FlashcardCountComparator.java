/*
 * Orders flashcards by count, highest first: the parameters are named so that lhs minus rhs gives
 * descending order.
 */
package com.evrivo.branding;

import java.util.Comparator;

import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

/**
 * Count comparator, descending.
 * 
 * 
 */
final class FlashcardCountComparator implements Comparator<FlashCard> {

	FlashcardCountComparator(MainBranding branding) {
	}

	@Override
	public int compare(FlashCard rhs, FlashCard lhs) {
		return lhs.getCount() - rhs.getCount();
	}
}
