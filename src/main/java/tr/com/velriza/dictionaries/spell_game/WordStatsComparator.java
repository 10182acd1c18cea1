/*
 * Orders word statistics either by the dictionary's text comparison or by accuracy, as chosen by a
 * sort-order constant mapped through OrderMapping.
 */
package tr.com.velriza.dictionaries.spell_game;

import com.evrivo.core.Dictionary;

import java.util.Comparator;

final class WordStatsComparator implements Comparator {

    private final Dictionary dictionary;
    private int order;

    WordStatsComparator(Dictionary dictionary, int order) {
        this.dictionary = dictionary;
        this.order = order;
    }

    @Override
    public final int compare(Object o1, Object o2) {

        int compareValue;

        WordStat word1 = (WordStat) o1;
        WordStat word2 = (WordStat) o2;

        // order is a one-based constant. An unmapped constant reads 0 and throws, and a value
        // outside the array throws an index exception.
        switch(OrderMapping.orderMap[order - 1]) {

            case 1:
                compareValue = dictionary.compareTexts(word1.word, word2.word);
                break;
            case 2:
                // Sorts by ascending accuracy: 40 against 75 gives -35, so the 40% word comes
                // first. The byte values cannot overflow an int difference.
                compareValue = word1.accuracy - word2.accuracy;
                break;
            default:
                throw new IllegalStateException("Unsupported order type");
        }

        return compareValue;
    }
}
