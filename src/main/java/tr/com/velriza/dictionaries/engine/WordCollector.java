/*
 * Turns each stored spelling statistic into a (wordId, weight) pair and appends it to the list the
 * picker supplied, for weighted drawing in RandomWordPicker.pickIndex. Words in favorites or
 * history get larger weights.
 */
package tr.com.velriza.dictionaries.engine;

import android.util.Pair;

import com.evrivo.core.Dictionary;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.core.folders.StatisticsCallback;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.spell_game.WordStat;

final class WordCollector implements StatisticsCallback {
    final RandomWordPicker  picker;
    final FavoritesTable sampler;
    final Dictionary        dictionary;
    final HistoryTable      bonusFilter;
    final ArrayList         collected;
    
    WordCollector(RandomWordPicker r, FavoritesTable f, Dictionary d, HistoryTable h, ArrayList w) {
        picker = r;
        sampler = f;
        dictionary = d;
        bonusFilter = h;
        collected = w;
    }
    
    @Override
    public final void accept(WordStat word) {
        // Weight examples: 4 correct and 0 wrong give 1 - 0.9 * 4 / 4 = 0.1. 0 correct and 2 wrong
        // give 1 + 0.9 * 6 / 2 = 3.7. No attempts give 1.
        int count = 1;
        float weight = word.correctCount + word.wrongCount == 0 ? 1.0F : (float) (1.0D - 0.9D
                * (word.correctCount - word.wrongCount * 3) / (word.correctCount + word.wrongCount));
        
        // A favorite sets the multiplier to 25 and history adds 14, so both give 39 and history
        // alone gives 15.
        if (sampler.isItemStored(dictionary.buildItemWithOptions(word.word, -1, false, false))) {
            count = 25;
        }
        
        if (bonusFilter.isItemStored(dictionary.buildItemWithOptions(word.word, -1, false, false))) {
            count += 14;
        }
        
        collected.add(new Pair(Integer.valueOf(word.wordId), Float.valueOf(weight * count)));
    }
}
