/*
 * Delivers a rendered side's HTML together with its CardSide and the FlashCard it belongs to.
 */
package tr.com.velriza.dictionaries.flashcard.quiz;

/**
 * Receives the HTML of a quiz card side once it is rendered.
 */
public interface CardListener {
    void onCardReady(String html, CardSide side, FlashCard card);
}
