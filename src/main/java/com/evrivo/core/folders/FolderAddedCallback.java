/*
 * Notified after a new folder has been created successfully.
 */
package com.evrivo.core.folders;

public interface FolderAddedCallback {
    void onAdded();
}
