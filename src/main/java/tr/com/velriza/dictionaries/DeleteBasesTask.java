/*
 * Deletes downloaded dictionary files for the catalog fragment: every file when the action is the
 * delete-all id, otherwise only the fragment's selected items.
 */
package tr.com.velriza.dictionaries;

import android.widget.Toast;

import java.util.LinkedList;

final class DeleteBasesTask implements Runnable {

    final CatalogoFragment fragment;
    final int action;

    DeleteBasesTask(CatalogoFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    public final void run() {
        boolean success;
        if (action == R.id.delete_all) {
            success = DownloadManager.getInstance().clearAllFiles();
        } else {
            // The selection is copied into a new list and handed to deleteAll before the action
            // mode is finished below.
            success = DownloadManager.getInstance().deleteAll(new LinkedList(fragment.selectedItems));
        }
        // Ends the selection mode, when one is active, whether or not deletion succeeded.
        if (fragment.actionMode != null) {
            fragment.actionMode.finish();
        }
        // Shows the outcome, and refreshes the drawer only on success.
        Toast.makeText(fragment.activity, success ? R.string.delete_bases_success : R.string.delete_bases_failure, Toast.LENGTH_SHORT).show();
        if (success) {
            fragment.activity.getDrawerHelper().updateDrawer();
        }
    }
}
