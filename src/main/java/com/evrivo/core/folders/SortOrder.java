/*
 * 1-based int constants; values builds a new array on every call, so callers may change it freely.
 */
package com.evrivo.core.folders;

/**
 * Orders of the spelling statistics (SpellStatisticsStore.queryStatistics), 1-based.
 */
public final class SortOrder {
    public static final int WORD = 1;
    public static final int SCORE = 2;
    public static final int ID = 3;

    private SortOrder() {
    }

    public static int[] values() {
        return new int[] { WORD, SCORE, ID };
    }
}
