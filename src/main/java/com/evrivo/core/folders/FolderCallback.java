/*
 * Receives a tapped folder path; returns true when a word was saved.
 */
package com.evrivo.core.folders;

import java.util.List;

public interface FolderCallback {
    boolean onFolderChosen(List path);
}
