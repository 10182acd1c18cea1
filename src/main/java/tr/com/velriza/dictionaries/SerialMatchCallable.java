/*
 * Callable that reports whether the dictionary's target file under any of the candidate storage
 * paths has exactly the size that the dictionary type gives for it.
 */
package tr.com.velriza.dictionaries;

import java.util.concurrent.Callable;

final class SerialMatchCallable implements Callable {
    final DownloadCheckCallback owner;
    final StoragePath[]   candidates;
    final Dictionary2     entry;
    final DictionaryType  store;

    SerialMatchCallable(DownloadCheckCallback owner1,
                        StoragePath[] candidates1,
                        Dictionary2 entry1,
                        DictionaryType store1) {
        owner = owner1;
        candidates = candidates1;
        entry = entry1;
        store = store1;
    }

    /**
     * Checks the paths in order and stops at the first size match; an empty candidates array gives
     * false, and this boxed result is what call() returns.
     */
    public final Boolean findMatch() {
        final StoragePath[] askedStores = candidates;
        int i = 0;
        int len = askedStores.length;


        while (i < len) {
            final StoragePath path = askedStores[i];
            if (DownloadManager.getTargetFile(entry, store, path).length() == store.getSize(entry)) {
                return true;
            }
            i++;
        }
        return false;
    }

    @Override
    public final Object call() {
        return findMatch();
    }
}
