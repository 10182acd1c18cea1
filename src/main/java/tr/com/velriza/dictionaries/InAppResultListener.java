/*
 * MigrationCallback for the in-app flow: it dismisses the progress dialog, adds the migration
 * results to the map built by InAppLoadTask under "standalones" and the failed package codes under
 * "updates", then reports SUCCESS to the restorer.
 */
package tr.com.velriza.dictionaries;

import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedList;

final class InAppResultListener implements MigrationCallback {
    final InAppLoadTask      owner;
    final HashMap<String, Object> results;

    InAppResultListener(InAppLoadTask owner1,
                        HashMap<String, Object> results1) {
        owner = owner1;
        results = results1;
    }

    @Override
    public final void onComplete(HashMap<Dictionary2, Boolean> successed, LinkedList<String> failed) {
        if (owner.owner.progressDialog != null) {
            owner.owner.progressDialog.dismiss();
        }

        // Empty results leave their keys absent, which PurchaseRestorer tests with containsKey.
        if (successed.size() > 0) {
            results.put("standalones", successed);
        }

        if (!failed.isEmpty()) {
            results.put("updates", failed);
        }

        owner.owner.onRestoreResult(new Pair<RestoreResult, Object>(RestoreResult.SUCCESS, results));
    }
}
