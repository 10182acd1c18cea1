/*
 * An immutable base holding the row id, text and timestamp; kind and type are two names for one
 * value.
 */
package com.evrivo.core.folders;

/**
 * One row of a history or favourites table: a folder or a word, with its row id, text and time.
 */
public abstract class FolderRecord {
    public final String recordId;
    private final String text;
    private final long time;

    public FolderRecord(String id, String text, long time) {
        this.recordId = id;
        this.text = text;
        this.time = time;
    }

    /**
     * EntryType.WORD or EntryType.FOLDER.
     */
    public abstract int getKind();

    /**
     * Defaults to the kind; a subclass that overrides getKind and getType so that each calls the
     * other recurses without end.
     */
    public int getType() {
        return getKind();
    }

    /**
     * The folder name, or the word as stored.
     */
    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return time;
    }
}
