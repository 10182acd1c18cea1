/*
 * Status values of a quiz run, in the order a run passes through them.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

/**
 * Whether a quiz run is still asking cards or has shown its result.
 */
public enum QuizStatus {
	IN_PROGRESS,
	COMPLETE
}
