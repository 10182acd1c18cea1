/*
 * Finds the first of a CopyFileTask's source locations whose file for the task's item and option
 * has exactly the expected size. It returns that location, or null when none matches, and on null
 * the task stops without copying.
 */
package tr.com.velriza.dictionaries;

import java.util.concurrent.Callable;

final class FindValidFileCallable implements Callable {

    final CopyFileTask task;

    FindValidFileCallable(CopyFileTask task) {
        this.task = task;
    }

    public final StoragePath findCompleteSource() {
        for (StoragePath subject : this.task.sources) {
            if (DownloadManager.getTargetFile(this.task.item, this.task.option, subject).length() == this.task.option.getSize(this.task.item)) {
                return subject;
            }
        }
        return null;
    }

    public final Object call() {
        return this.findCompleteSource();
    }
}
