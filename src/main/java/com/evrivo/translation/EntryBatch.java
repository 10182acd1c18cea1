package com.evrivo.translation;

import com.evrivo.translation.block.TestTokenBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds test token blocks together with an index chosen by the caller.
 */
public final class EntryBatch {
    private List entries;
    private int index;

    public EntryBatch() {
        // Initial capacity only; the list grows as entries are added.
        entries = new ArrayList(3);
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final void addEntry(TestTokenBlock entry) {
        entries.add(entry);
    }
}
