// Stand-in for the cloud sync service of favourites folders (what LaunchApplication.getSyncManager()
// returns to folders.RefreshTask). The service cannot be had: this one keeps no remote copy, so
// there is no signed-in sync account (isEnabled is false) and the remote side holds no folders.
package com.evrivo.core.folders;

import java.util.Collections;
import java.util.List;

public final class SyncManager {
    /**
     * No account can be signed in to a service that is not there.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * The folders kept remotely, as path segment lists: none, since nothing is kept.
     */
    public List getRemoteFolders() {
        return Collections.EMPTY_LIST;
    }
}
