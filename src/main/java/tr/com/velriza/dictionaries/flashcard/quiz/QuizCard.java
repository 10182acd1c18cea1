package tr.com.velriza.dictionaries.flashcard.quiz;

import tr.com.velriza.dictionaries.flashcard.model.CardItem;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

/**
 * One card of a quiz run: a card of a box, its rendered front and back HTML, its state and the
 * answer given. The HTML arrives from the loader on the UI thread; a listener that asked for a side
 * before it arrived gets it then.
 */
public final class QuizCard {

    private final FlashCard flashCard;
    private final CardItem item;
    private CardState state = CardState.WAIT_FOR_LOADING_HTML;
    private String frontHtml;
    private String backHtml;
    private Boolean answer;
    private CardListener frontListener;
    private CardListener backListener;

    public QuizCard(FlashCard flashCard, CardItem item) {
        this.flashCard = flashCard;
        this.item = item;
    }

    public final FlashCard getFlashCard() {
        return flashCard;
    }

    public final CardItem getItem() {
        return item;
    }

    public final CardState getState() {
        return state;
    }

    public final void setState(CardState state) {
        this.state = state;
    }

    /** null while the card is not answered. */
    public final Boolean getAnswer() {
        return answer;
    }

    public final void setAnswer(boolean correct) {
        this.answer = Boolean.valueOf(correct);
    }

    final String getFrontSideHtml() {
        return frontHtml;
    }

    final String getBackSideHtml() {
        return backHtml;
    }

    /** Sets the state and the HTML a snapshot kept. */
    final void restore(CardState state, Boolean answer, String frontHtml, String backHtml) {
        this.state = state;
        this.answer = answer;
        this.frontHtml = frontHtml;
        this.backHtml = backHtml;
    }

    public final void setFrontSideHtml(String html) {
        frontHtml = html;
        if (state == CardState.WAIT_FOR_LOADING_HTML || state == CardState.LOADING_FRONT_SIDE_HTML) {
            state = CardState.LOADING_BACK_SIDE_HTML;
        }
        if (frontListener != null) {
            CardListener listener = frontListener;
            frontListener = null;
            listener.onCardReady(html, CardSide.FRONT, this);
        }
    }

    public final void setBackSideHtml(String html) {
        backHtml = html;
        if (state == CardState.LOADING_BACK_SIDE_HTML) {
            state = CardState.WAIT_FOR_SHOW;
        }
        if (backListener != null) {
            CardListener listener = backListener;
            backListener = null;
            listener.onCardReady(html, CardSide.BACK, this);
        }
    }

    /**
     * Hands the front HTML to the listener now and returns true, or, when it is not rendered yet,
     * keeps the listener for it and returns false.
     */
    public final boolean requestFront(CardListener listener) {
        if (frontHtml != null) {
            frontListener = null;
            listener.onCardReady(frontHtml, CardSide.FRONT, this);
            return true;
        }
        frontListener = listener;
        if (state == CardState.WAIT_FOR_LOADING_HTML) {
            state = CardState.LOADING_FRONT_SIDE_HTML;
        }
        return false;
    }

    /**
     * Hands the back HTML to the listener now, or as soon as it is rendered.
     */
    public final void loadBack(CardListener listener) {
        if (backHtml != null) {
            backListener = null;
            listener.onCardReady(backHtml, CardSide.BACK, this);
        } else {
            backListener = listener;
        }
    }
}
