/*
 * Holds a quiz run as plain arrays so it can be serialized. CardQueue.getSnapshot fills it and the
 * CardQueue snapshot constructor reads it back. All arrays share one length, and states holds
 * CardState names.
 */
package tr.com.velriza.dictionaries.flashcard.quiz;

import java.io.Serializable;

/**
 * Progress of a quiz run kept across a restart of the screen: for each card in queue order its box
 * id, link index, state, answer and rendered HTML, and the position of the current card.
 */
public final class QuizSnapshot implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * -1 when no card had been asked yet.
     */
    final int position;
    final long[] boxIds;
    final int[] linkIndexes;
    final String[] states;
    /** -1 not answered, 0 wrong, 1 correct. */
    final byte[] answers;
    final String[] frontHtml;
    final String[] backHtml;

    QuizSnapshot(int position, int size) {
        this.position = position;
        this.boxIds = new long[size];
        this.linkIndexes = new int[size];
        this.states = new String[size];
        this.answers = new byte[size];
        this.frontHtml = new String[size];
        this.backHtml = new String[size];
    }
}
