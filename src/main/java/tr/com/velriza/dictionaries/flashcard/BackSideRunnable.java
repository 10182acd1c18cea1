/*
 * Holds one card's rendered back-side HTML on the loader thread until the loader's handler runs
 * it, then stores that HTML on the card.
 */
package tr.com.velriza.dictionaries.flashcard;

import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;

final class BackSideRunnable 
		implements Runnable {

	final CardLoadTask task;
	
	final FlashCard card;
	
	final String html;
	
	BackSideRunnable(
			final CardLoadTask task,
			final FlashCard card,
			final String html) {
		super();
		
		this.task = task;
		this.card = card;
		this.html = html;
	}
	
	@Override
	public void run() {
		this.card.setBackSideHtml(html);
	}
}
