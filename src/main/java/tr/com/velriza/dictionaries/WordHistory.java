/*
 * Holds a list of WordHistoryEntry objects and a current entry, plus an adapter and saved
 * Parcelable state. findEntry searches the list for the entry that wraps a given WordItem.
 */
package tr.com.velriza.dictionaries;

import android.os.Parcelable;

import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ResultListAdapter;

import java.util.Iterator;
import java.util.LinkedList;

public final class WordHistory {

    ResultListAdapter adapter;
    Parcelable savedState;

    protected WordHistoryEntry current;

    protected final LinkedList history = new LinkedList();

    protected WordHistory() {

    }

    // Returns the entry holding exactly this item instance, or null
    static WordHistoryEntry findEntry(WordHistory wordHistory, WordItem item) {
        Iterator iterator = wordHistory.history.iterator();
        while (iterator.hasNext()) {
            WordHistoryEntry entry = (WordHistoryEntry) iterator.next();
            // Compares references, so an equal but distinct WordItem is not found.
            if (entry.item == item) {
                return entry;
            }
        }
        return null;
    }
}
