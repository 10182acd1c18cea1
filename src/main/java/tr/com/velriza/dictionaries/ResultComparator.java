/*
 * Orders dictionaries by a score, highest first, with known types ranked above store-only items
 * and store-only items above the rest.
 */
package tr.com.velriza.dictionaries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class ResultComparator implements Comparator {

    private final int limit;
    private boolean sortEnabled;

    ResultComparator(int limit) {
        this.limit = limit;
    }

    /**
     * Example with limit 10: a known-type item at index 3 scores 17, a store-only item at index 3
     * scores 7, and any other item scores -3. Each group is in ascending index order while indexes
     * stay below limit.
     */
    private int score(Dictionary2 d) {
        int score = 0;
        if (sortEnabled) {
            if (d.isKnownType()) {
                score = 2 * limit - d.getIndex();
            } else if (d.isStoreOnly()) {
                score = limit - d.getIndex();
            } else {
                score -= d.getIndex();
            }
        } else {
            score -= d.getIndex();
        }
        return score;
    }

    public final int compare(Object o1, Object o2) {
        Dictionary2 d1 = (Dictionary2) o1;
        Dictionary2 d2 = (Dictionary2) o2;
        return score(d2) - score(d1);
    }

    /**
     * Turns type ranking on, then sorts in place. An IllegalArgumentException is logged and the
     * sort is retried, for at most four attempts, and the list is returned in whatever order it
     * reached.
     */
    public final ArrayList sort(ArrayList items) {
        int attempts = 0;
        sortEnabled = true;
        // Retry when the sort reports an inconsistent ordering
        do {
            try {
                Collections.sort(items, this);
                break;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            attempts += 1;
        } while (attempts <= 3);
        return items;
    }
}
