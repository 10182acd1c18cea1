/*
 * Pairs a WordItem with its own navigation state, which starts empty for each entry.
 */
package tr.com.velriza.dictionaries;

import com.evrivo.core.WordItem;

public final class WordHistoryEntry {
    WordItem item;

    protected NavigationState state;

    protected WordHistoryEntry(WordItem item) {
        this.item = item;
        this.state = new NavigationState();
    }
}
