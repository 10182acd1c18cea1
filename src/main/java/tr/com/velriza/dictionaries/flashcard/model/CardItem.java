/*
 * Holds one card's question and answer entries together with how often it was shown and answered
 * correctly. The quiz picks cards through isDue and updates the counters through incrementShown,
 * incrementCorrect and setLastShown. update swaps the entries but leaves the counters. toJson and
 * the JSON constructor mirror each other; a null front or back is stored as no key and read back
 * as null.
 */
package tr.com.velriza.dictionaries.flashcard.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question/answer card of a box with its quiz statistics. linkIndex is the position of the
 * article's flashcard link the card was made from (0 for a whole-article card). A selected card
 * takes part in the quiz.
 */
public final class CardItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final, since it ties the card to one link; FlashCard.merge matches cards by this value.
     */
    private final int linkIndex;
    private CardEntry front;
    private CardEntry back;
    private int shown;
    private int correct;
    /**
     * The value last passed to setLastShown; 0 when never set or missing from JSON.
     */
    private long lastShown;
    /**
     * New cards start selected, and a record without mSelected also loads as selected.
     */
    private boolean selected = true;

    public CardItem(int linkIndex, CardEntry front, CardEntry back) {
        this.linkIndex = linkIndex;
        this.front = front;
        this.back = back;
    }

    public CardItem(JSONObject json) throws JSONException {
        linkIndex = json.getInt("mLinkIndex");
        front = json.has("mFront") ? new CardEntry(json.getJSONObject("mFront")) : null;
        back = json.has("mBack") ? new CardEntry(json.getJSONObject("mBack")) : null;
        // optInt and optLong give 0 for missing counters, so a bare record loads as never asked.
        shown = json.optInt("mShown");
        correct = json.optInt("mCorrect");
        lastShown = json.optLong("mLastShown");
        selected = json.optBoolean("mSelected", true);
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mLinkIndex", linkIndex);
        if (front != null) {
            json.put("mFront", front.toJson());
        }
        if (back != null) {
            json.put("mBack", back.toJson());
        }
        json.put("mShown", shown);
        json.put("mCorrect", correct);
        json.put("mLastShown", lastShown);
        json.put("mSelected", selected);
        return json;
    }

    public final int getLinkIndex() {
        return linkIndex;
    }

    /** Replaces question and answer, keeping the statistics. */
    public final void update(CardEntry question, CardEntry answer) {
        this.front = question;
        this.back = answer;
    }

    public final CardEntry getFrontEntry() {
        return front;
    }

    public final CardEntry getBackEntry() {
        return back;
    }

    /** The entry the card asks about. */
    public final CardEntry getEntry() {
        return front;
    }

    public final boolean isEmpty() {
        // Only the front is checked: the card is empty when its front is null, has no word or has
        // no list index.
        return CardEntry.isEmpty(front);
    }

    /** Whether the card is to be asked in the next quiz. */
    public final boolean isDue() {
        return selected && !isEmpty();
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setLastShown(long time) {
        this.lastShown = time;
    }

    public final long getLastShown() {
        return lastShown;
    }

    public final void incrementShown() {
        shown++;
    }

    public final void incrementCorrect() {
        correct++;
    }

    public final int getShown() {
        return shown;
    }

    public final int getCorrect() {
        return correct;
    }

    /** Share of correct answers in percent, 0 before the card was first asked. */
    public final int getPercent() {
        // Integer division rounds down: 2 correct out of 3 shown gives 66.
        return shown == 0 ? 0 : correct * 100 / shown;
    }

    /**
     * True once the card was asked, so an unasked card's 0 can be told apart from a real 0
     * percent.
     */
    public final boolean isPercentVisible() {
        return shown > 0;
    }

    @Override
    public final String toString() {
        return "card " + linkIndex + ": " + front + " -> " + back + " (" + correct + "/" + shown + ")";
    }
}
