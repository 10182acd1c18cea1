/*
 * Moves a downloaded dictionary file from whichever storage location currently holds it into the
 * target location. onPreExecute locks the ManageBasesDialog found in pair.first.first, shows its
 * progress and sends null to the Transformer in pair.first.second. doInBackground copies and
 * verifies the file. onPostExecute or onCancelled unlocks the dialog and hands the Boolean outcome
 * to the same Transformer.
 */
package tr.com.velriza.dictionaries;

import android.os.AsyncTask;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

final class FileCopyTask
	extends AsyncTask {

    final DownloadCheckCallback checkCallback;
    final Pair pair;
    final StoragePath files[];
    final Dictionary2 item;
    final DictionaryType downloadable;
    final StoragePath target;
    private ManageBasesDialog fontEntry;

    FileCopyTask(DownloadCheckCallback downloadcheckcallback, Pair pair1, StoragePath apath[], Dictionary2 dictionary2, DictionaryType contenttype, StoragePath storagepath) {
    	super();
        checkCallback = downloadcheckcallback;
        pair = pair1;
        files = apath;
        item = dictionary2;
        downloadable = contenttype;
        target = storagepath;
        // The constructor's pair nests a second pair of dialog and result callback in its first
        // element, and both lifecycle ends read from it.
        fontEntry = (ManageBasesDialog) ((Pair)pair1.first).first;
    }

    private Boolean copyFile() {
        try {
            // An interruption during the pause is swallowed and the copy goes ahead.
            Thread.sleep(200L);
        } catch (Exception exception) {
        }
        StoragePath callable = (new PathMatchCallable(this)).findMatchingPath();
        // With no location holding the file, the task fails before any file is opened or deleted.
        if (callable == null)
            return Boolean.valueOf(false);
        // Source and destination come from the same item and content type and differ only in
        // storage location.
        File file = DownloadManager.getTargetFile(item, downloadable, callable);
        File file1 = DownloadManager.getTargetFile(item, downloadable, target);
        BufferedOutputStream outputstream = null;
        BufferedInputStream inputstream = null;
        Boolean obj;
        try {
	            inputstream = new BufferedInputStream(new FileInputStream(file));
	            outputstream = new BufferedOutputStream(new FileOutputStream(file1));
	            byte data[] = new byte[8192];
	            int count;
		        while ((count = inputstream.read(data)) != -1)
		            outputstream.write(data, 0, count);
		        // Closed before the length check so that buffered bytes reach the disk and the
		        // target length is final.
		        DictionaryUtils.closeQuietly(outputstream);
		        try {
		            Thread.sleep(100L);
		        } catch (Exception exception1) {
		        }
		        // Success requires the copied length to equal the expected size for this item.
		        // Only then are the source and the file at each path in files deleted.
		        if (file1.length() == downloadable.getSize(item)) {
		            file.delete();
		            StoragePath astoragepath[] = files;
		            for (StoragePath astoragepath1 : astoragepath)
		                DownloadManager.getTargetFile(item, downloadable, astoragepath1).delete();
		            obj = true;
		        } else {
		        	// A short copy is deleted so no partial file stays at the target.
		        	file1.delete();
		        	obj = false;
		         }
        } catch (Exception exception2) {
	            exception2.printStackTrace();
	            // Any exception, including a failure to open either file, deletes the target and
	            // reports false.
	            file1.delete();
	            obj = false;
        } finally {
	        DictionaryUtils.closeQuietly(inputstream);
	        DictionaryUtils.closeQuietly(outputstream);
        }
        return obj;
    }

    private void finish(Boolean flag) {
        if (flag) {
        	// The download state keyed by the item's URL is dropped only after a successful move.
        	DownloadManager.getInstance().removeState(downloadable.getUrl(item));
        }
        // The dialog is unlocked whatever the outcome.
        fontEntry.setCancelable(true);
        fontEntry.setProgressVisible(false);
        ((Transformer)((Pair)pair.first).second).transform(flag);
    }

    protected final Object doInBackground(Object aobj[]) {
        return copyFile();
    }

    @Override
	protected final void onCancelled() {
        // After a cancel, AsyncTask calls this instead of onPostExecute, so a cancelled move
        // reports false.
        finish(false);
    }

    @Override
	protected final  void onPostExecute(Object obj) {
        finish((Boolean) obj);
    }

    @Override
	protected final  void onPreExecute() {
        ((Transformer)((Pair)pair.first).second).transform(null);
        fontEntry.setCancelable(false);
        fontEntry.setProgressVisible(true);
    }
}
