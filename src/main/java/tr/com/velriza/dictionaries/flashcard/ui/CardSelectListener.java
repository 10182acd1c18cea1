/*
 * Receives the model box the user opened, not a quiz card.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

/**
 * Host of the card list: told which card box the user opened.
 */
public interface CardSelectListener {

	void onCardSelected(FlashCard card);
}
