/*
 * The read-only view a card list needs of one box; FlashCard implements it.
 */
package tr.com.velriza.dictionaries.flashcard.model;

/**
 * What the card list shows of a card box.
 */
public interface CardInfo {

    long getId();

    CardKind getKind();

    /** Whether any card of the box takes part in the quiz. */
    boolean isMarked();

    String getName();

    String getSecondName();

    /** Share of correct answers, in percent. */
    int getPercent();
}
