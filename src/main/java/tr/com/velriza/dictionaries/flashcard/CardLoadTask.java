/*
 * Runs on the loader's background thread, turning each pending flash card into front- and
 * back-side HTML and posting every result to the owner's handler, so cards are only changed on the
 * handler's thread. Cards with an empty item are skipped. The owner's cancelled flag is checked
 * before each card and before each back side, so a cancel stops work between renders, never in the
 * middle of one. Article cards get both sides from dictionary translations through renderCards,
 * and other kinds get a front page built by hand. renderCards changes the global font-size setting
 * and the owner's dictionary and engine callback while it runs.
 */
package tr.com.velriza.dictionaries.flashcard;

import android.text.TextUtils;

import com.torvibex.dictionary.FontManager;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.TranslationController;
import com.evrivo.core.WordItem;
import com.evrivo.translation.TranslationFont;
import com.evrivo.wrappers.engine.EngineCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TextKey;
import tr.com.velriza.dictionaries.TextResources;
import tr.com.velriza.dictionaries.flashcard.quiz.CardState;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;
import tr.com.velriza.dictionaries.flashcard.model.CardEntry;
import tr.com.velriza.dictionaries.flashcard.model.CardItem;
import tr.com.velriza.dictionaries.flashcard.model.CardKind;

final class CardLoadTask 
		implements Runnable {

	CardLoadTask(
			final FlashCardLoader loader,
			final ArrayList<FlashCard> cards,
			final int mode, 
			final int fontSize,
			final boolean pronouncationEnabled) {
		
		super();
		
		this.owner = loader;
		this.cards = cards;
		this.mode = mode;
		this.fontSize = fontSize;
		this.pronouncationEnabled = pronouncationEnabled;
	}

	@Override
	public final void run() {
		
		// The label lets the cancel check inside the switch leave the whole loop; a plain break
		// there would only leave the switch.
		Loading:
		for (Iterator<FlashCard> iter = cards.iterator(); iter.hasNext();) {
			if (owner.cancelled) {
				break;
			}
			
			final FlashCard card = iter.next();
			final CardKind cardKind = card.getFlashCard().getKind();
			final CardState cardState = card.getState();
			
			CardItem cardItem = card.getItem();
			if (cardItem.isEmpty()) {
				continue;
			}
			
			if (owner.cancelled) {
				break;
			}
			
			// A card in any state not listed reaches default and is left as it is.
			switch(cardState) {
			// A waiting card, or one still on its front, gets both sides by falling through; one
			// in LOADING_BACK_SIDE_HTML enters at the later case and gets only the back.
			case WAIT_FOR_LOADING_HTML:
			case LOADING_FRONT_SIDE_HTML:
				// The front side is not rendered in partial mode.
				if (mode != QuizMode.PARTIAL) {
					String frontSideHtml = null;
					// Article cards render their front entry as dictionary HTML; other kinds get a
					// small page with the card's names and a recall prompt.
					if (cardKind == CardKind.MANY_CARDS_FOR_ARTICLE) {
						frontSideHtml = renderCards(
								cardItem.getFrontEntry());
					}
					else {
						final StringBuilder builder = new StringBuilder("<html>");
						builder.append(
								"<head>\n" +
								"<style type=\"text/css\">\n" +
								"h2,h3 { text-align:center; }\n");
						// A configured front-body text supplies its own raw and formatted CSS.
						// Otherwise the current translation font's rule is used, with font-family:
						// customFont placed before every closing brace, and both headings are set
						// to that family.
						if (TextResources.hasText(TextKey.FLASHCARDS_FRONT_BODY)) {
							builder.append(TextResources.getRawText(TextKey.FLASHCARDS_FRONT_BODY)
									+ TextResources.formatText(TextKey.FLASHCARDS_FRONT_BODY, new Object[0]) +"\n");
						} 
						else {
							builder.append(
									FontManager.buildFontFaceCss(TranslationFont.current())
										.replace("}", "\tfont-family: customFont;}\n"));
							builder.append(
									"h2,h3 { font-family:customFont; }\n");
						}
						builder.append(
								"</style>\n" +
								"</head>");
						builder.append(
								"<body>" +
								"<h2 align=\"center\">");
						builder.append(card.getFlashCard().getName());
						builder.append(
								"</h2>");
						// The second heading is written only when a second name is non-empty.
						if (! TextUtils.isEmpty(card.getFlashCard().getSecondName())) {
							builder.append(
									"<h3 align=\"center\">");
							builder.append(card.getFlashCard().getSecondName());
							builder.append("</h3>");
						}
						builder.append(
								"<p>");
						builder.append(
								LaunchApplication.getInstance().getResources().getString(
										R.string.flashcard_quiz_recall_translation));
						builder.append(
								"</p>" +
								"</body></html>");
						frontSideHtml = builder.toString();
					}
					
					// Posting hands the HTML to the handler's thread instead of touching the card
					// from this one.
					owner.handler.post(new FrontSideRunnable(this, card, frontSideHtml));
				}
				// Falls through to render the back side.
							
			case LOADING_BACK_SIDE_HTML:
				if (owner.cancelled) {
					break Loading;
				}
				
				String backSideHtml = null;
				// Article cards show the front and back entries together on the back side, in that
				// order; other kinds show only the back entry.
				if (cardKind == CardKind.MANY_CARDS_FOR_ARTICLE) {
					backSideHtml = renderCards(
							cardItem.getFrontEntry(),
							cardItem.getBackEntry());
				}
				else {
					backSideHtml = renderCards(
							cardItem.getBackEntry());
				}
				
				owner.handler.post(new BackSideRunnable(this, card, backSideHtml));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Renders the non-empty entries through one TranslationController at this task's font size and
	 * returns the combined HTML. If any step in the loop throws, it returns an empty string
	 * instead.
	 */
	private String renderCards(
			final CardEntry...entry) {
		
		List<CardEntry> cards = new ArrayList<CardEntry>();
		String html = "";
		
		// Filter out empty card entries.
		for (final CardEntry card : entry) {
			if (! CardEntry.isEmpty(card)) {
				cards.add(card);
			}
		}
		
		// Remember the current font size setting.
		final int curFontSize = SettingsStore.getFontSize();
		
		// The global setting is changed only for this render; both return paths below set it back
		// to curFontSize.
		SettingsStore.setFontSize(
				fontSize);

		// Render html for card
		TranslationController controller = new TranslationController(
				LaunchApplication.getInstance(),
				owner.dictionary);
		try {
			for (int i = 0; i < cards.size(); ++ i) {
				final CardEntry card = cards.get(i);

				// Each entry's own list is selected and the current path reset before its word is
				// built from wordIndex.
				owner.dictionary.selectList(
						card.listIndex);
				
				owner.dictionary.resetCurrentPath();
				
				WordItem item = owner.dictionary.buildItemByText(null, card.wordIndex, true);
				
				// The item is prepared for showing inside a card: pinned, no sound, no header or
				// running heads, local only; pronunciation follows this task's flag.
				item.setMarkedForReview(false);
				item.pin();
				item.setNotFromDictionary();
				item.setHasPronunciation(
						pronouncationEnabled);
				item.disableSound();
				item.hideHeader();
				item.getAttributes().setShowRunningHeads(false);
				item.isLocalOnly = true;
				
				controller.addItem(item);
				// Audio is off for the first entry and on for every later one, so with a front and
				// a back entry only the back has it.
				controller.setAudioEnabled(i > 0);
				
				// The controller collects the engine's output only for this one translation and is
				// detached again right after it.
				owner.dictionary.getEngine().setCallback(controller);
				
				List path = owner.dictionary.getPathsForList(card.wordIndex);
				owner.dictionary.allIdsValid(path);
				
				owner.dictionary.translateWordIndex(
						item.getSourceId());
				
				// Clean up after translateWordIndex()
				owner.dictionary.getEngine().setCallback((EngineCallback) null);
			}
		} catch (Exception e) {
			// On any failure the font size is restored and the empty html is returned, dropping
			// entries already added.
			SettingsStore.setFontSize(curFontSize);
			return html;
		}
		
		// The HTML for all added items is fetched once, after every entry is translated.
		html = controller.fetchTranslation();
		SettingsStore.setFontSize(curFontSize);
		
		return html;
	}
	
	/**
	 * QuizMode.FULL or QuizMode.PARTIAL; PARTIAL leaves out the front side.
	 */
	private final int mode;																		

	private final ArrayList<FlashCard> cards;
	
	private final int fontSize;
	
	private final boolean pronouncationEnabled;
	
	private final FlashCardLoader owner;
}
