/*
 * Tracks one card from loading to answer and hands its rendered HTML to whoever asks. The quiz
 * calls requestFront, then loadBack. When the HTML is not there yet, the listener is kept in a
 * single slot and called later from setFrontSideHtml or setBackSideHtml. Those setters also move
 * the state from WAIT_FOR_LOADING_HTML through LOADING_FRONT_SIDE_HTML and LOADING_BACK_SIDE_HTML
 * to WAIT_FOR_SHOW. Thumbnail subscribers wait until the back HTML exists; each then gets one
 * requestBitmap call with this card as callback, and onBitmapRendered stores the path. Listeners
 * and subscribers are transient, so a serialized card keeps its HTML, state and answer but no
 * pending requests.
 */
package tr.com.velriza.dictionaries.flashcard.quiz;

import java.io.Serializable;
import java.util.ArrayList;

import tr.com.velriza.dictionaries.flashcard.model.CardItem;

/**
 * One card of a box as it is shown: in a quiz run, or as a thumbnail. It holds its rendered front
 * and back HTML, which the loader delivers on the UI thread, its state, the answer given and the
 * path of its rendered thumbnail. A listener that asked for a side before it was rendered gets it
 * then; a thumbnail subscriber is asked to render the back side once it is there.
 */
public final class FlashCard implements Serializable, RequestCallback {

    private static final long serialVersionUID = 1L;

    private final tr.com.velriza.dictionaries.flashcard.model.FlashCard flashCard;
    private final CardItem item;
    /**
     * The showing and complete states are set by the quiz through setState; the HTML setters only
     * move the loading states forward.
     */
    private CardState state = CardState.WAIT_FOR_LOADING_HTML;
    private String frontHtml;
    private String backHtml;
    /**
     * Boolean rather than boolean, so null can mean not answered.
     */
    private Boolean answer;
    private String bitmapPath;
    /**
     * One slot per side: a second request before the HTML arrives replaces the first listener.
     */
    private transient CardListener frontListener;
    private transient CardListener backListener;
    private transient ArrayList<BitmapRequestListener> subscribers;

    public FlashCard(tr.com.velriza.dictionaries.flashcard.model.FlashCard flashCard, CardItem item) {
        this.flashCard = flashCard;
        this.item = item;
    }

    /** The box the card belongs to. */
    public final tr.com.velriza.dictionaries.flashcard.model.FlashCard getFlashCard() {
        return flashCard;
    }

    public final CardItem getItem() {
        return item;
    }

    /**
     * Returns the same object as getItem.
     */
    public final CardItem getCard() {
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
        // Also accepts WAIT_FOR_LOADING_HTML, so front HTML that arrives before anyone asked still
        // moves the state on; states past loading are left untouched.
        if (state == CardState.WAIT_FOR_LOADING_HTML || state == CardState.LOADING_FRONT_SIDE_HTML) {
            state = CardState.LOADING_BACK_SIDE_HTML;
        }
        if (frontListener != null) {
            // The slot is cleared before the call, so a listener that asks again from inside
            // onCardReady is stored afresh and not wiped afterwards.
            CardListener listener = frontListener;
            frontListener = null;
            listener.onCardReady(html, CardSide.FRONT, this);
        }
    }

    public final void setBackSideHtml(String html) {
        backHtml = html;
        // Moves on only once the front has arrived; a back that comes first leaves the state as it
        // is.
        if (state == CardState.LOADING_BACK_SIDE_HTML) {
            state = CardState.WAIT_FOR_SHOW;
        }
        if (backListener != null) {
            CardListener listener = backListener;
            backListener = null;
            listener.onCardReady(html, CardSide.BACK, this);
        }
        // Thumbnails are made from the back HTML, so subscribers that were waiting for it are
        // served now.
        requestBitmaps();
    }

    /**
     * Hands the front HTML to the listener now and returns true, or, when it is not rendered yet,
     * keeps the listener for it and returns false.
     */
    public final boolean requestFront(CardListener listener) {
        if (frontHtml != null) {
            // Clears any listener kept earlier, so a later setFrontSideHtml does not call it a
            // second time.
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

    public final String getBitmapPath() {
        return bitmapPath;
    }

    public final void setBitmapPath(String path) {
        this.bitmapPath = path;
    }

    /**
     * Asks the listener to render the thumbnail from the back HTML, now or once it is rendered.
     * Each subscription makes one request; subscribing again after a failure retries.
     */
    public final synchronized void subscribe(BitmapRequestListener listener) {
        if (subscribers == null) {
            subscribers = new ArrayList<BitmapRequestListener>(1);
        }
        // A listener is queued at most once, so repeated subscriptions before the back arrives
        // still give one request.
        if (!subscribers.contains(listener)) {
            subscribers.add(listener);
        }
        if (backHtml != null) {
            requestBitmaps();
        }
    }

    public final synchronized void unsubscribe(BitmapRequestListener listener) {
        if (subscribers != null) {
            subscribers.remove(listener);
        }
    }

    private void requestBitmaps() {
        ArrayList<BitmapRequestListener> pending;
        synchronized (this) {
            if (subscribers == null || subscribers.isEmpty()) {
                return;
            }
            // The list is copied and cleared under the lock, and the listeners are called outside
            // it. A listener can therefore subscribe again from requestBitmap without changing the
            // list being iterated.
            pending = new ArrayList<BitmapRequestListener>(subscribers);
            subscribers.clear();
        }
        for (BitmapRequestListener listener : pending) {
            // This card is passed both as the card and as the RequestCallback that receives the
            // path.
            listener.requestBitmap(backHtml, this, this);
        }
    }

    @Override
    public final void onBitmapRendered(String path) {
        setBitmapPath(path);
    }

    /** The same card of the same box. */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof FlashCard)) {
            return false;
        }
        FlashCard other = (FlashCard) o;
        // Identity is box id plus link index; state, answer and HTML are ignored, so a fresh copy
        // equals the card it was made from.
        return other.flashCard.getId() == flashCard.getId() && other.item.getLinkIndex() == item.getLinkIndex();
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit id into an int, then mixes in the link index. Example: id 5 with link
        // index 2 gives (5 ^ 0) * 31 + 2 = 157.
        return (int) (flashCard.getId() ^ (flashCard.getId() >>> 32)) * 31 + item.getLinkIndex();
    }
}
