/*
 * Copies a fully downloaded dictionary file from a source location that holds a complete copy to a
 * target location, in the background, with a spinner shown meanwhile. DownloadCallback creates and
 * starts it. The Transformer carried inside args gets null before the work starts and the Boolean
 * result when it ends. The copy counts as done only when the target's length equals the expected
 * size. Then every source file is deleted and the download state for the option's URL is removed.
 */
package tr.com.velriza.dictionaries;

import android.os.AsyncTask;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

final class CopyFileTask extends AsyncTask<Void, Void, Boolean> {

    final DownloadCallback outer;
    /**
     * The pair given to DownloadCallback; its first element is a pair whose second element is the
     * Transformer notified at start and finish.
     */
    final Pair args;
    final StoragePath[] sources;
    final Dictionary2 item;
    final DictionaryType option;
    final StoragePath target;

    private ProgressSpinnerDialog progressDialog;

    CopyFileTask(DownloadCallback outer, Pair args, StoragePath[] sources, Dictionary2 item, DictionaryType option, StoragePath target) {
        this.outer = outer;
        this.args = args;
        this.sources = sources;
        this.item = item;
        this.option = option;
        this.target = target;
    }

    private Boolean copyFile() {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        int read;
        byte[] buf = new byte[8192];

        try {
            // Short pause before the sources are checked; an interruption is ignored.
            Thread.sleep(200);
        } catch (Exception e) {}
        // Takes the first source whose file has exactly the expected size; when none has, nothing
        // is copied and FALSE is returned.
        StoragePath validSource = new FindValidFileCallable(this).findCompleteSource();
        if (validSource == null) {
            return Boolean.FALSE;
        }

        File srcPath = DownloadManager.getTargetFile(this.item, this.option, validSource);
        File dstPath = DownloadManager.getTargetFile(this.item, this.option, this.target);
        try {
            in = new BufferedInputStream(new FileInputStream(srcPath));
            out = new BufferedOutputStream(new FileOutputStream(dstPath));
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while (true) {
                read = in.read(buf);
                if (read == -1) {
                    break;
                }
                out.write(buf, 0, read);
            }
            // Closed here, before the length check, so buffered bytes are flushed to the file; the
            // finally block closes it again.
            DictionaryUtils.closeQuietly(out);
            try {
                Thread.sleep(100);
            } catch (Exception e2) {}
            // Example: expected size 1,048,576 bytes and a copy of 1,048,576 bytes, so the sources
            // are deleted and TRUE returned; a shorter copy is deleted and FALSE returned.
            if (dstPath.length() == this.option.getSize(this.item)) {
                srcPath.delete();
                // validSource is one of these sources, so its file is covered by this loop as
                // well.
                for (Object path : this.sources) {
                    DownloadManager.getTargetFile(this.item, this.option, (StoragePath) path).delete();
                }
                return Boolean.TRUE;
            }
            dstPath.delete();
            return Boolean.FALSE;
        } catch (Exception e3) {
            e3.printStackTrace();
            dstPath.delete();
            return Boolean.FALSE;
        } finally {
            DictionaryUtils.closeQuietly(in);
            DictionaryUtils.closeQuietly(out);
        }
    }

    /**
     * Shared end step for normal completion and cancellation; onPreExecute has already created the
     * dialog.
     */
    private void onFinished(Boolean result) {
        if (result.booleanValue()) {
            DownloadManager.getInstance().removeState(this.option.getUrl(this.item));
        }
        this.progressDialog.dismiss();
        ((Transformer) ((Pair) this.args.first).second).transform(result);
    }

    protected final void onCancelled() {
        onFinished(Boolean.FALSE);
    }

    /**
     * Runs on the main thread before doInBackground; the callback gets null before the spinner
     * appears.
     */
    protected final void onPreExecute() {
        ((Transformer) ((Pair) this.args.first).second).transform(null);
        this.progressDialog = new ProgressSpinnerDialog(this.outer.activity);
        this.progressDialog.show();
    }

    protected final Boolean doInBackground(Void[] params) {
        return copyFile();
    }

    protected final void onPostExecute(Boolean result) {
        onFinished(result);
    }
}
