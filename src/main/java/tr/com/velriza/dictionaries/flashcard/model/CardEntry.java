/*
 * Records where a card's content lives, and can be saved either through Java serialization or as
 * JSON whose keys carry an "m" prefix. Instances come from a WordItem, optionally narrowed to a
 * range of the article, or from saved JSON. toJson and the JSON constructor must stay symmetric.
 * Equality uses only the list, the headword and the range, so two entries found at different
 * indexes still compare equal and hash alike.
 */
package tr.com.velriza.dictionaries.flashcard.model;

import android.text.TextUtils;

import com.evrivo.core.WordItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Points to a dictionary entry (list, word index, global link id, headword), or, when partFrom and
 * partTo are set, to that character range of the entry's article.
 */
public final class CardEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * -1 marks an unset index or range end; isEmpty and isArticlePart rely on it.
     */
    public int listIndex = -1;
    public int wordIndex = -1;
    public int linkId = -1;
    public String word;
    public String wordKey;
    public String dictionaryName;
    public String dictionaryKey;
    public int dictionaryId = -1;
    public int partFrom = -1;
    public int partTo = -1;

    public CardEntry() {
    }

    public static CardEntry fromWordItem(WordItem item) {
        CardEntry entry = new CardEntry();
        entry.listIndex = item.getRealListId();
        entry.wordIndex = item.getSourceId();
        entry.linkId = item.getGlobalId();
        entry.word = item.getWord();
        // wordKey starts out as the same text as word.
        entry.wordKey = item.getWord();
        entry.dictionaryId = item.getDictionaryId();
        return entry;
    }

    /**
     * The range [from, to) of the article of item.
     */
    public static CardEntry fromArticlePart(WordItem item, int from, int to) {
        CardEntry entry = fromWordItem(item);
        entry.partFrom = from;
        entry.partTo = to;
        return entry;
    }

    /** True for null or an entry that points to no word. */
    public static boolean isEmpty(CardEntry entry) {
        // Example: word "Haus" with listIndex -1 is empty, and so is listIndex 0 with word "".
        return entry == null || TextUtils.isEmpty(entry.word) || entry.listIndex < 0;
    }

    public final boolean isArticlePart() {
        // The range must be non-empty: from 5 to 5, or the unset -1/-1, counts as a whole-entry
        // reference.
        return partFrom >= 0 && partTo > partFrom;
    }

    /** Identifies the entry (and part) within its list, e.g. "2_417_-1_-1"; safe in URLs and file names. */
    public final String getId() {
        // Built from listIndex, linkId and the range only, so entries with equal values share an
        // id even if their words differ.
        return listIndex + "_" + linkId + "_" + partFrom + "_" + partTo;
    }

    public CardEntry(JSONObject json) throws JSONException {
        // getInt makes mListIndex and mWordIndex mandatory and throws JSONException if either is
        // absent; every other key has a fallback.
        listIndex = json.getInt("mListIndex");
        wordIndex = json.getInt("mWordIndex");
        linkId = json.optInt("mLinkId", -1);
        // optString with a null default leaves the field null when the key is missing.
        word = json.optString("mWord", null);
        wordKey = json.optString("mWordKey", null);
        dictionaryName = json.optString("mDictionaryName", null);
        dictionaryKey = json.optString("mDictionaryKey", null);
        dictionaryId = json.optInt("mDictionaryId", -1);
        partFrom = json.optInt("mPartFrom", -1);
        partTo = json.optInt("mPartTo", -1);
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mListIndex", listIndex);
        json.put("mWordIndex", wordIndex);
        json.put("mLinkId", linkId);
        // putOpt skips null values, so a null word is written as no key and read back as null.
        json.putOpt("mWord", word);
        json.putOpt("mWordKey", wordKey);
        json.putOpt("mDictionaryName", dictionaryName);
        json.putOpt("mDictionaryKey", dictionaryKey);
        json.put("mDictionaryId", dictionaryId);
        json.put("mPartFrom", partFrom);
        json.put("mPartTo", partTo);
        return json;
    }

    /**
     * Same list, same headword and same article part; indexes are left out because they change
     * with the dictionary base.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CardEntry)) {
            return false;
        }
        CardEntry other = (CardEntry) o;
        // hashCode mixes the same four fields, so entries that are equal here also hash alike.
        return listIndex == other.listIndex && partFrom == other.partFrom && partTo == other.partTo
                && TextUtils.equals(word, other.word);
    }

    @Override
    public final int hashCode() {
        return ((listIndex * 31 + partFrom) * 31 + partTo) * 31 + (word != null ? word.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return word + " [" + getId() + "]";
    }
}
