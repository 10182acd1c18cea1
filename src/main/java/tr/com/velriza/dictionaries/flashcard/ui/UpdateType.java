/*
 * Passed to CardGrid; FlashcardPopup uses ADD_CARDS.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

/**
 * What a card thumbnail screen is for: picking the cards to add from an article, or editing the
 * cards of a box.
 */
public enum UpdateType {
	ADD_CARDS,
	EDIT_CARDS
}
