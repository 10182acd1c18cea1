/*
 * Checks a request to move a downloaded dictionary file to a public storage location and starts a
 * CopyFileTask for it. The input is a nested Pair: first holds the Transformer that the task
 * notifies, and second holds the item and a pair of (sources, target) with the option. The wrapped
 * callback is notified here only when the checks fail.
 */
package tr.com.velriza.dictionaries;

import android.os.AsyncTask;
import android.util.Pair;
import android.widget.Toast;

import com.torvibex.ActionBarActivity;
import com.torvibex.component.http_downloader.DiskSpace;

import java.io.File;

final class DownloadCallback implements Transformer {

    final ActionBarActivity activity;
    final Transformer callback;

    DownloadCallback(ActionBarActivity activity, Transformer callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public final Object transform(Object o) {
        Pair input = (Pair) o;
        Pair storagePath = (Pair) input.second;
        Pair privatePath = (Pair) ((Pair) input.second).second;
        Pair publicPath = (Pair) privatePath.first;
        Dictionary2 item = (Dictionary2) storagePath.first;
        StoragePath[] privatePathOptions = (StoragePath[]) publicPath.first;
        StoragePath publicPathOption = (StoragePath) publicPath.second;
        DictionaryType option = (DictionaryType) privatePath.second;
        // Stops, with the callback given null, when any location is missing or no source holds a
        // file of the full expected size.
        if (!StoragePaths.containsAll(privatePathOptions) || !StoragePaths.containsAll(publicPathOption) || !new FileSizeCheckCallable(this, privatePathOptions, item, option).hasCompleteSource().booleanValue()) {
            callback.transform(null);
            return null;
        }
        // Only the option's missing bytes at the target must fit; on a shortage a toast is shown,
        // the callback is not notified, and false is returned.
        if (!DiskSpace.hasEnough(new File(publicPathOption.path), option.getMissingBytes(item, publicPathOption))) {
            Toast.makeText(activity, R.string.insufficient, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Any earlier file at the target is deleted before the copy begins.
        DownloadManager.getTargetFile(item, option, publicPathOption).delete();
        AsyncTask<Void, Void, Boolean> task = new CopyFileTask(this, input, privatePathOptions, item, option, publicPathOption);
        // Runs the copy through DictionaryUtils.executeSerially.
        DictionaryUtils.executeSerially(task, new Void[0]);
        return true;
    }
}
