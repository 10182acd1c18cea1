/*
 * Decides whether a product can be copied from legacy storage instead of being downloaded again.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.util.Pair;
import android.widget.Toast;

import com.torvibex.component.http_downloader.DiskSpace;

import java.io.File;

final class DownloadCheckCallback implements Transformer {

    final Activity activity;
    final Transformer next;
    final Runnable onDone;

    DownloadCheckCallback(Activity activity, Transformer next, Runnable onDone) {
        this.activity = activity;
        this.next = next;
        this.onDone = onDone;
    }

    @Override
    public final Object transform(Object o) {
        // The argument nests a dialog in first.first, and the product, legacy paths, active path
        // and type under second; the getters below unpack them in that order.
        final Pair<Pair<ManageBasesDialog, ?>, Pair<Dictionary2, Pair<Pair<StoragePath[], StoragePath>, DictionaryType>>> params =
                (Pair<Pair<ManageBasesDialog, ?>, Pair<Dictionary2, Pair<Pair<StoragePath[], StoragePath>, DictionaryType>>>) o;
        final Dictionary2 product = params.second.first;
        StoragePath[] legacyPaths = params.second.second.first.first;
        StoragePath activePath = params.second.second.first.second;
        DictionaryType type = params.second.second.second;
        // If any legacy path or the active path is missing from StoragePaths, the dialog closes
        // and a full download is offered.
        if (!StoragePaths.containsAll(legacyPaths) || !StoragePaths.containsAll(activePath)) {
            params.first.first.dismiss();
            DownloadManager.confirmDownloadAll(activity, product, next, onDone);
            return null;
        }

        SerialMatchCallable callable = new SerialMatchCallable(this, legacyPaths, product, type);
        // A copy is possible only when the serial check finds a match among the legacy paths.
        if (callable.findMatch()) {
            // Refuses with a toast and returns false when the active path lacks the bytes the type
            // reports as still missing.
            if (!DiskSpace.hasEnough(new File(activePath.path), type.getMissingBytes(product, activePath))) {
                Toast.makeText(activity, R.string.insufficient, Toast.LENGTH_SHORT).show();
                return false;
            }
            File file = DownloadManager.getTargetFile(product, type, activePath);
            // The target file is removed before the copy task starts so the copy does not build on
            // a stale file; true tells the caller a copy is running.
            file.delete();
            DictionaryUtils.executeSerially(new FileCopyTask(this, params, legacyPaths, product, type, activePath), new Void[0]);
            return true;
        } else {
            // No match falls back to the same dismiss-and-download path as missing storage, and
            // returns null.
            params.first.first.dismiss();
            DownloadManager.confirmDownloadAll(activity, product, next, onDone);
            return null;
        }
    }
}
