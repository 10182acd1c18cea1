/*
 * Names are saved in QuizSnapshot and read back with valueOf, so renaming a constant breaks
 * restoring saved runs.
 */
package tr.com.velriza.dictionaries.flashcard.quiz;

/**
 * Life of a card in a quiz run: its HTML is loaded (front, then back), it waits, shows its front,
 * then its back, and is complete once answered.
 */
public enum CardState {
    WAIT_FOR_LOADING_HTML,
    LOADING_FRONT_SIDE_HTML,
    LOADING_BACK_SIDE_HTML,
    WAIT_FOR_SHOW,
    SHOWING_FRONT_SIDE,
    SHOWING_BACK_SIDE,
    COMPLETE
}
