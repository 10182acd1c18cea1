/*
 * Keeps one shared background loader that renders flash card HTML. restart cancels and interrupts
 * a running loader and replaces the shared instance; loadFull or loadPartial then starts one
 * low-priority thread for the cards that are not COMPLETE. While that thread is alive, each
 * further start returns false. The thread reads dictionary, handler and cancelled from this object
 * and posts its results through handler, which belongs to the thread that called restart.
 */
package tr.com.velriza.dictionaries.flashcard;

import android.os.Handler;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tr.com.velriza.dictionaries.flashcard.quiz.CardState;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;

public final class FlashCardLoader {

	/**
	 * An instance of the flash card loader. The instance is asynchronous 
	 * background loader which loads flash card content and renders to front and
	 * back side html snippets.
	 */
	private static FlashCardLoader instance = null;
	
	/**
	 * The old instance is cancelled and interrupted only when its thread is alive; a new loader is
	 * always created, stored and returned.
	 */
	public static FlashCardLoader restart() {
		
		if (instance != null && instance.isAlive()) {
			instance.cancel();
			instance.loaderThread.interrupt();
		}
		
		return (instance = new FlashCardLoader());
	}
	
	private FlashCardLoader() {
		super();
	}

	/**
	 * Only sets a flag; the task sees it between cards or before a back side.
	 */
	public void cancel() {
		cancelled = true;
	}
	
	private boolean isAlive() {
		return loaderThread != null && loaderThread.isAlive();
	}
	
	/**
	 * Full mode renders both sides at paper width with pronunciation off.
	 */
	public boolean loadFull(
			final List<FlashCard> cards) {
		return startLoading(cards, QuizMode.FULL, fullSize, false);
	}
	
	/**
	 * Partial mode renders only the back at three quarters of paper width, with pronunciation on;
	 * a width of 800 gives (int) 600.0 = 600.
	 */
	public boolean loadPartial(
			final List<FlashCard> cards) {
		return startLoading(cards, QuizMode.PARTIAL, partialSize, true);
	}
	
	private boolean startLoading(
			final List<FlashCard> cards,
			final int mode,
			final int fontSize, 
			final boolean pronouncationEnabled) {
		
		// A running load is left untouched and this call reports false.
		if (loaderThread != null && loaderThread.isAlive())
			return false;
		
		this.dictionary = 
				LaunchApplication.getInstance()
					.getEngineController()
						.getCurrentDictionary();
		
		// With no current dictionary nothing starts and false is returned.
		if (this.dictionary == null)
			return false;

		// Cleared so a loader cancelled earlier can load again.
		cancelled = false;
		
		final ArrayList<FlashCard> loadableCards = new ArrayList<FlashCard>();
		CardState cardState;
		FlashCard card;
		for (final Iterator<FlashCard> iter = cards.iterator(); iter.hasNext();)
		{
			card = iter.next();	
			// Only COMPLETE cards are left out; a card in any other state goes to the task.
			if ((cardState = card.getState()) != CardState.COMPLETE) {
				loadableCards.add(card);
				continue;
			}
			// Builds a debug message that is never used.
			new StringBuilder().append(this.hashCode())
					.append("|\tFlashCardLoader.loadContentForQuizAsync: LOAD NOT NEED : ").append(card.getItem());
		}
		
		loaderThread = new Thread(
				new CardLoadTask(
						this,
						loadableCards,
						mode,
						fontSize,
						pronouncationEnabled));
		
		loaderThread.setPriority(Thread.MIN_PRIORITY);
		loaderThread.start();
		return true;
	}
	
	private final int fullSize = BrandConfig.getInstance().paperWidth();
	
	private final int partialSize = (int) (0.75F * fullSize);
	
	/**
	 * Taken at the start of each load and used by the task for every render.
	 */
	Dictionary dictionary;
	
	final Handler handler = new Handler();
	
	boolean cancelled;
	
	private Thread loaderThread;
}
