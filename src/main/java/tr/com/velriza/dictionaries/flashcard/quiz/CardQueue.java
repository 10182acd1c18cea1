/*
 * Builds and walks the ordered list of cards for one quiz run. A run comes from the boxes (due
 * cards of active boxes, shuffled), from another queue to repeat it with fresh cards, or from a
 * QuizSnapshot. getSnapshot writes the same parallel arrays that the snapshot constructor reads,
 * so the two must stay in step. The position starts at -1 before any card is asked, and current(),
 * hasNext() and next() all work from it. getResultHtml reads the answers the cards collected.
 */
package tr.com.velriza.dictionaries.flashcard.quiz;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tr.com.velriza.dictionaries.flashcard.model.CardItem;

/**
 * The cards of one quiz run in the order they are asked, and the position of the current card.
 */
public final class CardQueue {

    /**
     * getCards returns this list itself, not a copy, so the bullet row and the quiz read the live
     * cards.
     */
    private final ArrayList<FlashCard> cards = new ArrayList<FlashCard>();
    /**
     * -1 means no card has been asked yet; next() pre-increments, so its first call returns index
     * 0.
     */
    private int position = -1;

    /**
     * Every due card of the active boxes, in random order.
     */
    public CardQueue(Set boxes) {
        // The raw Set must hold model boxes; every element is cast to one.
        for (Iterator i = boxes.iterator(); i.hasNext();) {
            tr.com.velriza.dictionaries.flashcard.model.FlashCard box = (tr.com.velriza.dictionaries.flashcard.model.FlashCard) i.next();
            if (!box.isActive()) {
                continue;
            }
            for (Object item : box.getCardItems()) {
                if (((CardItem) item).isDue()) {
                    cards.add(new FlashCard(box, (CardItem) item));
                }
            }
        }
        // The order is shuffled only here; the copy and snapshot constructors keep the order they
        // get, so a repeated or restored run asks the cards in the same order.
        Collections.shuffle(cards);
    }

    /**
     * The same cards in the same order, not yet asked.
     */
    public CardQueue(CardQueue other) {
        for (FlashCard card : other.cards) {
            // Fresh cards with the same box and item: the state is back to WAIT_FOR_LOADING_HTML,
            // with no answer and no HTML, and the position stays -1.
            cards.add(new FlashCard(card.getFlashCard(), card.getItem()));
        }
    }

    /**
     * The run a snapshot kept; cards whose box or card no longer exists are left out.
     */
    public CardQueue(QuizSnapshot snapshot, Set boxes) {
        HashMap<Long, tr.com.velriza.dictionaries.flashcard.model.FlashCard> byId = new HashMap<Long, tr.com.velriza.dictionaries.flashcard.model.FlashCard>();
        for (Object box : boxes) {
            // Boxes are indexed by id; if two boxes share an id, the later one wins.
            byId.put(Long.valueOf(((tr.com.velriza.dictionaries.flashcard.model.FlashCard) box).getId()), (tr.com.velriza.dictionaries.flashcard.model.FlashCard) box);
        }
        // Starts from the saved position and drops by one for each missing card at or before it.
        // Example: position 3 with the cards at 1 and 2 gone gives 1, which is still the same
        // card.
        position = snapshot.position;
        for (int i = 0; i < snapshot.boxIds.length; i++) {
            tr.com.velriza.dictionaries.flashcard.model.FlashCard box = byId.get(Long.valueOf(snapshot.boxIds[i]));
            CardItem item = null;
            if (box != null) {
                for (Object candidate : box.getCardItems()) {
                    // Takes the first item of the box whose link index matches; box id plus link
                    // index is what identifies a card, as in FlashCard.equals.
                    if (((CardItem) candidate).getLinkIndex() == snapshot.linkIndexes[i]) {
                        item = (CardItem) candidate;
                        break;
                    }
                }
            }
            if (item == null) {
                if (i <= snapshot.position) {
                    position--;
                }
                continue;
            }
            FlashCard card = new FlashCard(box, item);
            // Negative means not answered, 1 means correct and any other value means wrong.
            byte answer = snapshot.answers[i];
            // CardState.valueOf throws for a name that is no longer a constant, so the enum names
            // are part of the saved format.
            card.restore(CardState.valueOf(snapshot.states[i]), answer < 0 ? null : Boolean.valueOf(answer == 1),
                    snapshot.frontHtml[i], snapshot.backHtml[i]);
            cards.add(card);
        }
    }

    public final List<FlashCard> getCards() {
        return cards;
    }

    /** The card being asked; the first one before next() was called. */
    public final FlashCard current() {
        // Before the first next(), this moves to the first card, so a following next() returns the
        // second one. The queue must not be empty here.
        if (position < 0) {
            position = 0;
        }
        return cards.get(position);
    }

    public final boolean hasNext() {
        // With position -1 this is true for any non-empty queue.
        return position + 1 < cards.size();
    }

    public final FlashCard next() {
        return cards.get(++position);
    }

    public final QuizSnapshot getSnapshot() {
        // Index i of every array describes cards.get(i).
        QuizSnapshot snapshot = new QuizSnapshot(position, cards.size());
        for (int i = 0; i < cards.size(); i++) {
            FlashCard card = cards.get(i);
            snapshot.boxIds[i] = card.getFlashCard().getId();
            snapshot.linkIndexes[i] = card.getItem().getLinkIndex();
            snapshot.states[i] = card.getState().name();
            // Encodes null as -1, true as 1 and false as 0, the reverse of the decoding in the
            // snapshot constructor.
            snapshot.answers[i] = card.getAnswer() == null ? (byte) -1 : card.getAnswer().booleanValue() ? (byte) 1 : (byte) 0;
            snapshot.frontHtml[i] = card.getFrontSideHtml();
            snapshot.backHtml[i] = card.getBackSideHtml();
        }
        return snapshot;
    }

    /**
     * The result page: correct answers out of the answered cards, as a count and in percent, and
     * each answered card marked right (&#10003;) or wrong (&#10007;).
     */
    public final String getResultHtml() {
        int answered = 0;
        int correct = 0;
        StringBuilder list = new StringBuilder();
        for (FlashCard card : cards) {
            // Unanswered cards, including deleted ones, count neither as answered nor as wrong.
            if (card.getAnswer() == null) {
                continue;
            }
            answered++;
            boolean right = card.getAnswer().booleanValue();
            if (right) {
                correct++;
            }
            // The box name is HTML-escaped so characters like < show as text; a null name gives an
            // empty item.
            String name = card.getFlashCard().getName();
            list.append("<li class=\"").append(right ? "correct" : "wrong").append("\">")
                    .append(right ? "&#10003; " : "&#10007; ")
                    .append(name == null ? "" : TextUtils.htmlEncode(name)).append("</li>\n");
        }
        // The percent is an integer and truncated: 2 correct of 3 answered gives 200 / 3 = 66.
        // With nothing answered it is 0, with no division.
        int percent = answered == 0 ? 0 : correct * 100 / answered;
        return "<html><head><style type=\"text/css\">\n"
                + "h1,h2 { text-align:center; }\nli.correct { color:#2e7d32; }\nli.wrong { color:#c62828; }\n"
                + "</style></head><body>\n"
                + "<h1>" + correct + " / " + answered + "</h1>\n"
                + "<h2>" + percent + "%</h2>\n"
                + "<ul>\n" + list + "</ul>\n"
                + "</body></html>";
    }
}
