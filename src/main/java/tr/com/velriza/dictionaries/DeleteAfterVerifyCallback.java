/*
 * Deletes a dictionary's files for one option when all of its storage locations are present, then
 * notifies the wrapped callback and refreshes the navigation drawer. The input is a nested Pair
 * whose second element holds the item and a pair of the paths and the option.
 */
package tr.com.velriza.dictionaries;

import android.util.Pair;
import android.widget.Toast;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;

import java.util.Arrays;

final class DeleteAfterVerifyCallback implements Transformer {

    final ActionBarActivity activity;
    final Transformer callback;

    DeleteAfterVerifyCallback(ActionBarActivity activity, Transformer callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public final Object transform(Object o) {
        Pair input = (Pair) o;
        Pair storagePath = (Pair) input.second;
        Pair fileData = (Pair) storagePath.second;
        // When any location is missing, nothing is deleted, the callback still gets null, and
        // FALSE is returned.
        if (StoragePaths.containsAll((StoragePath[]) fileData.first)) {
            DownloadManager.getInstance().deleteFiles((Dictionary2) storagePath.first, (DictionaryType) fileData.second, Arrays.asList((Object[]) fileData.first));
            // The success toast is shown without looking at the result of deleteFiles.
            Toast.makeText(activity, R.string.delete_bases_success, Toast.LENGTH_SHORT).show();
            callback.transform(null);
            // The drawer is refreshed only when the host is a nav-drawer activity that has a
            // drawer helper.
            if (this.activity instanceof MainNavDrawerActivity) {
                DrawerController drawer = ((MainNavDrawerActivity) this.activity).getDrawerHelper();
                if (drawer != null) {
                    drawer.updateDrawer();
                }
            }
            return Boolean.TRUE;
        }
        callback.transform(null);
        return Boolean.FALSE;
    }
}
