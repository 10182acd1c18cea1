/*
 * Reports whether any of the given storage locations holds the item's file for one option at
 * exactly the expected size; DownloadCallback runs it before starting a copy. Locations are
 * checked in array order and the check stops at the first match. An empty array gives FALSE. call
 * returns the same result.
 */
package tr.com.velriza.dictionaries;

import java.util.concurrent.Callable;

final class FileSizeCheckCallable implements Callable {

    final DownloadCallback outer;
    final StoragePath[] sources;
    final Dictionary2 item;
    final DictionaryType option;

    FileSizeCheckCallable(DownloadCallback outer, StoragePath[] sources, Dictionary2 item, DictionaryType option) {
        this.outer = outer;
        this.sources = sources;
        this.item = item;
        this.option = option;
    }

    public final Boolean hasCompleteSource() {
        for (StoragePath subject : this.sources) {
            if (DownloadManager.getTargetFile(this.item, this.option, subject).length() == this.option.getSize(this.item)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    public final Object call() {
        return this.hasCompleteSource();
    }
}
