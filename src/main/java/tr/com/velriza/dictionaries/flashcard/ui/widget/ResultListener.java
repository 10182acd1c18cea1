/*
 * Callback pair for work on a flash card: onError gets the card and the failure, onSuccess the
 * card and a string.
 */
package tr.com.velriza.dictionaries.flashcard.ui.widget;

import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;

public abstract interface ResultListener
{
	public abstract void onError(FlashCard paramFlashCard, Throwable paramThrowable);

	public abstract void onSuccess(FlashCard paramFlashCard, String paramString);
}
