/*
 * Stored by name in the FlashCard JSON, so renaming a constant makes valueOf fail when saved boxes
 * are loaded.
 */
package tr.com.velriza.dictionaries.flashcard.model;

/**
 * How a card box is made from its article: one card for the whole article, or one card per
 * flashcard link the article holds.
 */
public enum CardKind {
    ONE_CARD_FOR_ARTICLE,
    MANY_CARDS_FOR_ARTICLE
}
