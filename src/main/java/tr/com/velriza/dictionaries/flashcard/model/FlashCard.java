/*
 * Groups the cards made from one dictionary entry into a box with its own id, creation order and
 * active flag. Boxes come from the two create methods, which build their cards at once, or from
 * JSON. Loading from JSON also raises the shared id counter past the loaded id, so boxes created
 * afterwards get larger ids. The CardInfo methods sum or scan the card list for the list view, and
 * merge and prepareForSave edit that list in place. Two boxes are equal only when their ids match,
 * whatever they hold.
 */
package tr.com.velriza.dictionaries.flashcard.model;

import com.evrivo.core.WordItem;
import com.evrivo.translation.block.FlashCardLinkBlock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card box: the cards made from one article. A ONE_CARD_FOR_ARTICLE box holds one card that
 * asks the headword and shows the article; a MANY_CARDS_FOR_ARTICLE box holds one card per
 * flashcard link of the article. An inactive box is kept but left out of the quiz.
 */
public final class FlashCard implements CardInfo, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all boxes, guarded by the class lock both in nextId and in the JSON constructor.
     */
    private static long lastId;

    private final long id;
    private final CardEntry entry;
    private final CardKind kind;
    private final ArrayList<CardItem> cards = new ArrayList<CardItem>();
    private final int order;
    private boolean active = true;

    private FlashCard(CardEntry entry, CardKind kind) {
        this.id = nextId();
        this.entry = entry;
        this.kind = kind;
        // Seconds since the epoch at creation, cast to int.
        this.order = (int) (System.currentTimeMillis() / 1000);
    }

    /** Creation time in ms, made unique within the process. */
    private static synchronized long nextId() {
        // Example: two boxes made in the same millisecond t get t and t + 1, and if the clock goes
        // back the id is still lastId + 1.
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }

    /** A whole-article box for the word. */
    public static FlashCard create(WordItem word) {
        FlashCard box = new FlashCard(CardEntry.fromWordItem(word), CardKind.ONE_CARD_FOR_ARTICLE);
        // updateCards adds the single card, whose question and answer are both the box's entry.
        box.updateCards();
        return box;
    }

    /**
     * A box with one card per flashcard link of the word's article; hidden links make no card.
     */
    public static FlashCard create(WordItem word, List links) {
        FlashCard box = new FlashCard(CardEntry.fromWordItem(word), CardKind.MANY_CARDS_FOR_ARTICLE);
        // Each card keeps its link's position i as linkIndex, so hidden links leave gaps: with
        // links 0 and 2 visible, the cards have linkIndex 0 and 2.
        for (int i = 0; i < links.size(); i++) {
            // The list must hold only FlashCardLinkBlock objects, or this cast throws
            // ClassCastException.
            FlashCardLinkBlock link = (FlashCardLinkBlock) links.get(i);
            if (!link.hidden) {
                box.cards.add(new CardItem(i, CardEntry.fromArticlePart(word, link.questionFrom, link.questionTo),
                        CardEntry.fromArticlePart(word, link.answerFrom, link.answerTo)));
            }
        }
        return box;
    }

    public FlashCard(JSONObject json) throws JSONException {
        id = json.getLong("mId");
        entry = new CardEntry(json.getJSONObject("mEntry"));
        // valueOf throws IllegalArgumentException for a kind name that no CardKind constant has.
        kind = CardKind.valueOf(json.getString("mKind"));
        order = json.optInt("mOrder");
        active = json.optBoolean("mActive", true);
        JSONArray items = json.getJSONArray("mCards");
        for (int i = 0; i < items.length(); i++) {
            cards.add(new CardItem(items.getJSONObject(i)));
        }
        synchronized (FlashCard.class) {
            // nextId returns more than lastId, so a box created after this load cannot get this id
            // again.
            lastId = Math.max(lastId, id);
        }
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mId", id);
        json.put("mEntry", entry.toJson());
        json.put("mKind", kind.name());
        json.put("mOrder", order);
        json.put("mActive", active);
        JSONArray items = new JSONArray();
        for (CardItem card : cards) {
            items.put(card.toJson());
        }
        json.put("mCards", items);
        return json;
    }

    public final long getId() {
        return id;
    }

    public final CardEntry getEntry() {
        return entry;
    }

    public final CardKind getKind() {
        return kind;
    }

    /** The live list of cards. */
    public final List getCardItems() {
        // Returns the internal ArrayList itself, so a caller's changes alter the box directly.
        return cards;
    }

    /**
     * For a whole-article box, makes its single card ask the box's entry again (after the entry
     * was refreshed from the dictionary), keeping the card's statistics.
     */
    public final void updateCards() {
        // A MANY_CARDS_FOR_ARTICLE box keeps its link cards untouched.
        if (kind != CardKind.ONE_CARD_FOR_ARTICLE) {
            return;
        }
        if (cards.isEmpty()) {
            cards.add(new CardItem(0, entry, entry));
        } else {
            cards.get(0).update(entry, entry);
        }
    }

    public final boolean matches(CardEntry other, CardKind otherKind) {
        // Uses CardEntry.equals, so the list, headword and range decide the match, not the word or
        // link indexes.
        return kind == otherKind && entry.equals(other);
    }

    /** Drops cards that point to nothing. */
    public final void prepareForSave() {
        // Removes through the iterator; removing through the list inside a for-each would throw
        // ConcurrentModificationException.
        for (Iterator<CardItem> i = cards.iterator(); i.hasNext();) {
            if (i.next().isEmpty()) {
                i.remove();
            }
        }
    }

    /** Adds the cards of other whose link this box has no card for yet. */
    public final void merge(FlashCard other) {
        // The other box's card objects are added as they are, not copied; when a link index is
        // already present, this box keeps its own card and statistics.
        for (CardItem card : other.cards) {
            boolean found = false;
            for (CardItem own : cards) {
                if (own.getLinkIndex() == card.getLinkIndex()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                cards.add(card);
            }
        }
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /** Selects or deselects every card of the box for the quiz. */
    public final void setSelected(boolean selected) {
        // An empty box has no card to change and stays unmarked whatever is passed.
        for (CardItem card : cards) {
            card.setSelected(selected);
        }
    }

    /** Whether any card of the box takes part in the quiz. */
    public final boolean isMarked() {
        for (CardItem card : cards) {
            if (card.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public final String getName() {
        return entry.word;
    }

    public final String getSecondName() {
        return entry.dictionaryName;
    }

    /** Share of correct answers over all cards of the box, in percent. */
    public final int getPercent() {
        int shown = 0;
        int correct = 0;
        for (CardItem card : cards) {
            shown += card.getShown();
            correct += card.getCorrect();
        }
        // Weighted by times shown: cards at 1/1 and 0/3 give 1 * 100 / 4 = 25, not the mean of 100
        // and 0.
        return shown == 0 ? 0 : correct * 100 / shown;
    }

    public final int getCount() {
        return cards.size();
    }

    /** Creation time in seconds: boxes sort in the order they were made. */
    public final int getOrder() {
        return order;
    }

    @Override
    public final boolean equals(Object o) {
        // Only the id counts, so a box reloaded from JSON equals the instance it was saved from.
        return o instanceof FlashCard && ((FlashCard) o).id == id;
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does.
        return (int) (id ^ (id >>> 32));
    }
}
