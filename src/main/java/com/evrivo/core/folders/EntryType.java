/*
 * Int kinds a record reports; SPELL equals WORD, so a check against either matches the same rows.
 */
package com.evrivo.core.folders;

/**
 * Kinds of rows in the history and favourites tables.
 */
public final class EntryType {
    public static final int WORD = 0;
    public static final int FOLDER = 1;
    /**
     * Word rows are read as SpellWordRecords, which report this kind; it is the word kind.
     */
    public static final int SPELL = WORD;

    private EntryType() {
    }
}
