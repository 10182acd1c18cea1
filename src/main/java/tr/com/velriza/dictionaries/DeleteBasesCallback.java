/*
 * Deletes the files of one dictionary option chosen in the catalog fragment, then shows a success
 * or failure toast. The input pairs the item with a pair of the paths and the option. The drawer
 * is refreshed only when deletion succeeds, and true is returned in every case.
 */
package tr.com.velriza.dictionaries;

import android.util.Pair;
import android.widget.Toast;

import java.util.Arrays;

final class DeleteBasesCallback implements Transformer {

    final CatalogoFragment fragment;

    DeleteBasesCallback(CatalogoFragment fragment) {
        this.fragment = fragment;
    }

    public final Object transform(Object o) {
        Pair input = (Pair) o;
        boolean success = DownloadManager.getInstance().deleteFiles((Dictionary2) input.first, (DictionaryType) ((Pair) input.second).second, Arrays.asList((Object[]) ((Pair) input.second).first));
        Toast.makeText(this.fragment.activity, success ? R.string.delete_bases_success : R.string.delete_bases_failure, Toast.LENGTH_SHORT).show();
        if (success) {
            this.fragment.activity.getDrawerHelper().updateDrawer();
        }
        return true;
    }
}
