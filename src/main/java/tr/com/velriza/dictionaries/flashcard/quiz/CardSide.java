/*
 * Passed with onCardReady to tell which side's HTML is being delivered.
 */
package tr.com.velriza.dictionaries.flashcard.quiz;

/**
 * Side of a quiz card.
 */
public enum CardSide {
    FRONT,
    BACK
}
