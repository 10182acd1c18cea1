/*
 * Runnable that, when the app's sync manager is enabled, passes the owner's database and the
 * remote folder list to FolderSync.syncFolders.
 */
package com.evrivo.core.folders;

import com.torvibex.dictionary.LaunchApplication;

final class RefreshTask implements Runnable {
    final FolderSync owner;

    RefreshTask(final FolderSync owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(LaunchApplication.getInstance().getSyncManager().isEnabled()) {
            FolderSync.syncFolders(owner.database,
                    LaunchApplication.getInstance().getSyncManager().getRemoteFolders());
        }
    }
}
