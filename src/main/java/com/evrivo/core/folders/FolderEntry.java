/*
 * Folder row that EntryFactory builds when folder_flag is non-zero; its kind is EntryType.FOLDER.
 */
package com.evrivo.core.folders;

public final class FolderEntry extends FolderRecord {
    public FolderEntry(String id, String name, long time) {
        super(id, name, time);
    }


    @Override
    public final int getKind() {
        return EntryType.FOLDER;
    }
}
