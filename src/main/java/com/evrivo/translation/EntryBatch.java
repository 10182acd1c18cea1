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
    private String data;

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

    /** Takes the data of the test block that opens the batch. */
    public final void load(String data) {
        this.data = data;
    }

    /** The state of the test is the index the caller chose. */
    public final int getState() {
        return index;
    }

    public final void addEntry(TestTokenBlock entry) {
        entries.add(entry);
    }
}
