/*
 * Remembers resolved folder ids keyed by their path segment lists, so WordList can skip the walk
 * through the database; a stored null id stands for the root.
 */
package com.evrivo.core.folders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FolderIdCache {
    private Map idByFolder = new HashMap();


    public final void storeFolderId(List folderSegments, Integer id) {
        // The key is copied, so later changes to the caller's list cannot change a stored key.
        this.idByFolder.put(new ArrayList(folderSegments), id);
    }


    /**
     * The id is passed out through refHolder[0] because it may itself be null; the boolean tells a
     * cached null apart from a miss.
     */
    public final boolean lookupFolderId(List folderSegments, Integer[] refHolder) {
        if (this.idByFolder.containsKey(folderSegments)) {
            refHolder[0] = (Integer) this.idByFolder.get(folderSegments);
            return true;
        } else {
            return false;
        }
    }
}
