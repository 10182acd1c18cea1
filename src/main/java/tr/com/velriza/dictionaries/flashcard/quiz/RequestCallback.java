/*
 * Implemented by the quiz FlashCard, which stores the path it is given.
 */
package tr.com.velriza.dictionaries.flashcard.quiz;

/**
 * Told the path of a thumbnail rendered on its request.
 */
public interface RequestCallback {
    void onBitmapRendered(String path);
}
