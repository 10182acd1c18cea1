/*
 * Lets a card pass its HTML to a renderer and receive the result through the given
 * RequestCallback.
 */
package tr.com.velriza.dictionaries.flashcard.quiz;

/**
 * Renders a card's thumbnail from the card's HTML when the card asks for it.
 */
public interface BitmapRequestListener {
    void requestBitmap(String html, RequestCallback callback, FlashCard card);
}
