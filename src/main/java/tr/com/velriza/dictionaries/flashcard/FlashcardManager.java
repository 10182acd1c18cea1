/*
 * Holds the card boxes of one product and dictionary, loaded from the AVAILABLE file and written
 * back through FlashcardStorage. On construction it compares stored preferences and the boxes'
 * dictionary keys with the current state. On any change it merges in the UNAVAILABLE file,
 * re-resolves every box against the dictionary, saves, runs DemoToFullMigration and writes the
 * removed boxes to the UNAVAILABLE file. The other methods read or edit the in-memory set, which
 * reaches disk only through save or clear.
 */
package tr.com.velriza.dictionaries.flashcard;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.SharedPrefsType;
import tr.com.velriza.dictionaries.flashcard.model.CardEntry;
import tr.com.velriza.dictionaries.flashcard.model.CardItem;
import tr.com.velriza.dictionaries.flashcard.model.CardKind;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

public final class FlashcardManager {

    /**
     * A shared placeholder whose set is Collections.emptySet and whose product and dictionary are
     * null; adding to it throws UnsupportedOperationException, and save returns early for it.
     */
    public static final FlashcardManager EMPTY = new FlashcardManager();
    private Dictionary2 product;
    private Dictionary dictionary;

    private Set cards;
    public FlashCard selectedCard;

    private FlashcardManager(){
        this.cards = Collections.emptySet();
    }

    public FlashcardManager(Dictionary2 product, Dictionary dictionary) {
        this.product = product;
        this.dictionary = dictionary;
        // loadCards returns a mutable HashSet even when the file is missing, so addAll below
        // works.
        this.cards = loadCards(product, StorageType.AVAILABLE);
        boolean availabilityChanged = wasDictionaryChanged();
        boolean lastDictionaryChanged = wasLastDictionaryChanged();
        boolean dictionaryVersionChanged = wasDictionaryVersionChanged();
        // With no stored version name, wasDictionaryVersionChanged returns true, so a product's
        // first construction always takes this branch.
        if (availabilityChanged || lastDictionaryChanged || dictionaryVersionChanged) {
            this.cards.addAll(loadCards(product, StorageType.UNAVAILABLE));
            // Boxes whose word key isn't found in this dictionary are left out of the returned
            // set.
            this.cards = refreshCards(this.dictionary, this.cards);
            // Saving happens before migration, so the AVAILABLE file holds the refreshed boxes,
            // including any that migrate then removes from the set.
            save();
            DemoToFullMigration migrateSv = new DemoToFullMigration(this.cards, this.dictionary);
            migrateSv.migrate();
            JSONObject json = toJson(migrateSv.getRemovedCards());
            // The UNAVAILABLE file is overwritten with only this run's removed boxes; its earlier
            // contents were merged into the set above.
            FlashcardStorage.saveJson(json, product, StorageType.UNAVAILABLE);
        }
        // The preferences are written after the checks, so the next construction compares against
        // the state seen now; commit writes synchronously.
        boolean availability = product.isAvailable();
        SharedPrefsType.Flashcards.getPrefs().edit().putBoolean("pbop_" + product.name, availability).commit();
        SharedPrefsType.Flashcards.getPrefs().edit().putString("pav_" + product.name, DictionaryUtils.currentVersionName()).commit();
    }

    private boolean wasDictionaryChanged() {
        // The default is the current flag itself, so with no stored value this returns false.
        return SharedPrefsType.Flashcards.getPrefs().getBoolean("pbop_" + product.name, product.isAvailable()) != product.isAvailable();
    }

    private boolean wasDictionaryVersionChanged() {
        String stored = SharedPrefsType.Flashcards.getPrefs().getString("pav_" + product.name, null);
        return !DictionaryUtils.currentVersionName().equals(stored);
    }

    private boolean wasLastDictionaryChanged() {
        String s = this.dictionary.key;
        // True when any box carries a different dictionary key; an empty set gives false.
        return !allWordsEqual(s, this.cards);
    }

    private static Set refreshCards(Dictionary dictionary, Set cards) {
        if (cards.isEmpty()) {
            // An empty input is returned as the same object, not as a new set.
            return cards;
        }
        Set updatedSet = new HashSet(cards.size() * 2);
        FlashCard[] arrCardBoxes = (FlashCard[]) cards.toArray(new FlashCard[cards.size()]);
        for (FlashCard card : arrCardBoxes) {
            CardEntry entry = card.getEntry();
            // A negative index means the word wasn't found, and that box is skipped.
            int index = dictionary.findWordByText(entry.wordKey);
            if (index >= 0) {
                entry.word = dictionary.getWordText(index);
                entry.dictionaryName = BrandConfig.getInstance().dictionaryLabel(dictionary);
                // Read after findWordByText, so this is whichever list is current at that point.
                entry.listIndex = dictionary.getCurrentListIndex();
                entry.wordIndex = index;
                entry.dictionaryKey = dictionary.key;
                // The word key is replaced last, after findWordByText has already used the old
                // key; it is the text findWordByText finds the entry by.
                entry.wordKey = dictionary.getWordText(index);
                if (card.getKind() == CardKind.ONE_CARD_FOR_ARTICLE) {
                    // Single-card article boxes rebuild their cards from the updated entry.
                    card.updateCards();
                }
                updatedSet.add(card);
            }
        }
        return updatedSet;
    }

    /**
     * which is a StorageType constant. A missing file yields an empty JSONObject, so getJSONArray
     * throws, the exception is caught, and an empty set is returned; if reading fails at index k,
     * the boxes before k are kept.
     */
    private static Set loadCards(Dictionary2 image, int which) {
        JSONObject json = FlashcardStorage.loadJson(image, which);
        JSONArray cardBoxesJson;
        Set cardBoxes = new HashSet();
        try {
            cardBoxesJson = json.getJSONArray("mCardBoxes");
            cardBoxes = new HashSet(cardBoxesJson.length());
            for (int index = 0; index < cardBoxesJson.length(); index++) {
                cardBoxes.add(new FlashCard(cardBoxesJson.getJSONObject(index)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardBoxes;
    }

    /**
     * Writes the keys product and mCardBoxes; loadCards reads back only mCardBoxes.
     */
    private JSONObject toJson(Set cards) {
        JSONObject json = new JSONObject();
        try {
            json.put("product", product.name);
            JSONArray cardsJson = new JSONArray();
            for (Object obj : cards) {
                FlashCard card = (FlashCard) obj;
                JSONObject cardJson = card.toJson();
                cardsJson.put(cardJson);
            }
            json.put("mCardBoxes", cardsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static boolean allWordsEqual(String text, Set cards) {
        for (Object card : cards) {
            if (!((FlashCard) card).getEntry().dictionaryKey.equals(text)) {
                return false;
            }
        }
        return true;
    }

    public final Set getCardsByIds(long[] ids) {
        Set set = new HashSet();
        // Ids with no matching box are skipped, and duplicate ids collapse into one entry of the
        // set.
        for (long id : ids) {
            FlashCard card = getCardById(id);
            if (card != null) {
                set.add(card);
            }
        }
        return set;
    }

    /**
     * Linear scan that returns the first box with this id, or null if none has it.
     */
    public final FlashCard getCardById(long id) {
        for (Object obj : cards) {
            FlashCard card = (FlashCard) obj;
            if (card.getId() == id) {
                return card;
            }
        }
        return null;
    }

    public final FlashCard getCardFor(WordItem wordItem, CardKind kind) {
        CardEntry entry = CardEntry.fromWordItem(wordItem);
        FlashCard result = null;
        // Returns the first match in the set's iteration order, which a HashSet does not define.
        for (Object card : cards) {
            if (((FlashCard) card).matches(entry, kind)) {
                result = (FlashCard) card;
                break;
            }
        }
        return result;
    }

    public final void save() {
        if (EMPTY == this) {
            return;
        }
        // Each box is prepared before serialization, so toJson sees its saved form.
        for (Object mCardBox : cards) {
            FlashCard cardBox = (FlashCard) mCardBox;
            cardBox.prepareForSave();
        }
        JSONObject json = toJson(cards);
        // The write is queued on the storage executor; save returns before the file is written.
        FlashcardStorage.saveJson(json, product, StorageType.AVAILABLE);
    }

    public final boolean containsCard(FlashCard flashCard) {
        return cards.contains(flashCard);
    }

    /**
     * Returns the live set, not a copy.
     */
    public final Set getCards() {
        return cards;
    }

    /**
     * The loop continues after a match, so every box with this id is removed.
     */
    public final void removeCardById(long id) {
        Iterator sets = cards.iterator();
        while (sets.hasNext()) {
            if (((FlashCard) sets.next()).getId() == id) {
                sets.remove();
            }
        }
    }

    /**
     * Each box is checked against the whole id array: n boxes times m ids comparisons.
     */
    public final void removeCardsByIds(long[] ids) {
        Iterator sets = cards.iterator();
        while (sets.hasNext()) {
            long flashcardId = ((FlashCard) sets.next()).getId();
            boolean found = false;
            for (long id : ids) {
                if (id == flashcardId) {
                    found = true;
                    break;
                }
            }
            if (found) {
                sets.remove();
            }
        }
    }

    public final boolean hasCardFor(WordItem word, CardKind cardKind) {
        CardEntry entry = CardEntry.fromWordItem(word);
        // Matching here uses kind equality and then entry equality, unlike getCardFor, which uses
        // FlashCard.matches.
        for (FlashCard next : (Set<FlashCard>) cards) {
            if (next.getKind().equals(cardKind)) {
                if (next.getEntry().equals(entry)) {
                    return true;
                }
            } else {
                continue;
            }
        }
        return false;
    }

    public final boolean addCard(FlashCard cardBox) {
        // False for null or for a box the set already holds by equals.
        return cardBox != null && cards.add(cardBox);
    }

    public final Dictionary getDictionary() {
        return dictionary;
    }

    public final boolean refreshCard(FlashCard cardBox) {
        if (cardBox == null) {
            return false;
        }
        // Removing and re-adding files the box under its current hashCode; if remove finds
        // nothing, nothing is added and false is returned.
        if (cards.remove(cardBox)) {
            return addCard(cardBox);
        }
        return false;
    }

    public final boolean hasDueCards() {
        Iterator cards = this.cards.iterator();
        boolean result = false;
        // Inactive boxes are skipped; result ORs every card's due flag without stopping early.
        while (cards.hasNext()) {
            FlashCard cardBox = (FlashCard) cards.next();
            if (!cardBox.isActive()) {
                continue;
            }
            for (CardItem mCard : (List<CardItem>) cardBox.getCardItems()) {
                result |= mCard.isDue();
            }
        }
        return result;
    }

    /**
     * Counts active boxes with a card marked for the quiz.
     */
    public final int countDueCards() {
        int count = 0;
        // Each qualifying box adds one, however many cards it holds.
        for (Object mCardBox : this.cards) {
            FlashCard cardBox = (FlashCard) mCardBox;
            if (cardBox.isActive() && cardBox.isMarked()) {
                count += 1;
            }
        }
        return count;
    }

    public final void clear() {
        // Clears the memory set, rewrites the AVAILABLE file as empty, and queues an empty
        // UNAVAILABLE file.
        cards.clear();
        save();
        FlashcardStorage.saveJson(toJson(new HashSet()), product, StorageType.UNAVAILABLE);
    }
}
