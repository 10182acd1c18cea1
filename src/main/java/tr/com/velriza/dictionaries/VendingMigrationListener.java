/*
 * MigrationCallback for the vending flow: it dismisses the progress dialog, stores the migration
 * results under "standalones" and the failed codes under "updates", then either finishes the
 * restore with SUCCESS or, when IVS credentials are complete, passes that step to IvsSerialTask.
 */
package tr.com.velriza.dictionaries;

import android.util.Pair;

import com.torvibex.component.activation.model.Credentials;
import tr.com.velriza.dictionaries.iap.IvsSettings;

import java.util.HashMap;
import java.util.LinkedList;

final class VendingMigrationListener implements MigrationCallback {
    final VendingResultListener   owner;
    final HashMap<String, Object> results;

    VendingMigrationListener(VendingResultListener owner1,
                             HashMap<String, Object> results1) {
        owner = owner1;
        results = results1;
    }

    @Override
    public final void onComplete(HashMap<Dictionary2, Boolean> successed,
                                 LinkedList<String> failed) {
        if (owner.owner.progressDialog != null) {
            owner.owner.progressDialog.dismiss();
        }

        if (successed.size() > 0) {
            results.put("standalones", successed);
        }

        if (!failed.isEmpty()) {
            results.put("updates", failed);
        }

        Credentials credentials = Credentials.fromStorage(new IvsSettings(owner.owner.context));
        // IvsSerialTask adds "ivs-serial" to this same map and calls onRestoreResult itself, so
        // only one branch reports the result.
        if (!credentials.isIncomplete()) {
            DictionaryUtils.executeSerially(new IvsSerialTask(owner.owner, results), new Void[0]);
        } else {
            owner.owner.onRestoreResult(new Pair<RestoreResult, Object>(RestoreResult.SUCCESS, results));
        }

    }
}
