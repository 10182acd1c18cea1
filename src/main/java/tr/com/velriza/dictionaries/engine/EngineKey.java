/*
 * Orders engine lookup keys by game name, then source language id, then target language id, so
 * they can key the TreeMap cache in GameEngineLoader.
 */
package tr.com.velriza.dictionaries.engine;

import android.support.annotation.NonNull;

import com.evrivo.core.Language;

final class EngineKey implements Comparable {
    String game;
    Language from;
    Language to;
    
    public EngineKey(String game, int from, int to) {
        this(game, Language.fromId(from), Language.fromId(to));
    }
    
    public EngineKey(String game, Language from, Language to) {
        this.game = game;
        this.from = from;
        this.to = to;
    }
    
    /**
     * Example: keys ("games", 3, 7) and ("games", 3, 9) tie on game and source, so the result is 7
     * - 9 = -2.
     */
    private int compareKeys(@NonNull EngineKey e1) {
        int result = game.compareTo(e1.game);
        if (result == 0) {
            result = from.id - e1.from.id;
            if (result == 0) {
                result = to.id - e1.to.id;
            }
        }
        return result;
    }
    
    @Override
    public final int compareTo(Object obj) {
        EngineKey key = (EngineKey) obj;
        return compareKeys(key);
    }
    
    /**
     * Equality follows compareKeys, so two keys are equal when all three parts match.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof EngineKey) {
            result = compareKeys((EngineKey) obj) == 0;
        }
        return result;
    }
}
