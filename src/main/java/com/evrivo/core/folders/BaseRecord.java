/*
 * Fixes a record's kind to its type and its sort key to its text.
 */
package com.evrivo.core.folders;

/**
 * A word row; its stored word column is also the key it sorts by.
 */
public abstract class BaseRecord extends FolderRecord {
    public BaseRecord(String id, String sortKey, long time) {
        super(id, sortKey, time);
    }

    @Override
    public int getKind() {
        return getType();
    }

    /**
     * Redeclared abstract because FolderRecord.getType calls getKind, which here calls getType;
     * each subclass must supply it.
     */
    @Override
    public abstract int getType();

    public String getSortKey() {
        return getText();
    }
}
