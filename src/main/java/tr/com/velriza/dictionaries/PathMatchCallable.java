/*
 * Scans the owning copy task's candidate storage paths for the first whose target file already has
 * exactly the expected size, returning that path or null; call() simply delegates, so the scan can
 * be submitted anywhere a Callable is accepted.
 */
package tr.com.velriza.dictionaries;

import java.util.concurrent.Callable;

final class PathMatchCallable implements Callable {
    final FileCopyTask owner;

    PathMatchCallable(FileCopyTask owner) {
        this.owner = owner;
    }

    public final StoragePath findMatchingPath() {
        for (StoragePath path : owner.files) {
            // A missing file reports length 0, so it matches only when the expected size is also
            // 0.
            if (DownloadManager.getTargetFile(owner.item, owner.downloadable, path).length() != owner.downloadable.getSize(owner.item)) continue;
            return path;
        }
        return null;
    }

    @Override
    public final Object call() {
        return findMatchingPath();
    }
}
