/*
 * Handles the response of a storage-path choice for a whole dictionary. The response is a nested
 * Pair: its first item is a ManageBasesDialog, and inside the second sits an array of StoragePath.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.util.Pair;

final class PurchaseCallback2 implements Transformer {
        final Dictionary2 dictionary;
        final Transformer inner;
        final Activity activity;
        final Runnable onDone;

        PurchaseCallback2(
                final Transformer inner,
                final Activity activity,
                final Dictionary2 dictionary,
                final Runnable onDone
        ) {
            this.inner = inner;
            this.activity = activity;
            this.dictionary = dictionary;
            this.onDone = onDone;
        }

        @Override
        public final Object transform(final Object response) {
            final Pair<?,  Pair<?, Pair<StoragePath[], ?>>> result = (Pair) response;
            // If StoragePaths.containsAll holds for those paths, the inner Transformer gets the
            // response's second part and its Boolean is returned.
            if (StoragePaths.containsAll(result.second.second.first)) {
                return (Boolean) inner.transform(result.second);
            }
            ((ManageBasesDialog) result.first).dismiss();
            DownloadManager.confirmDownloadAll(activity, dictionary, inner, onDone);
            return false;
        }
    }
