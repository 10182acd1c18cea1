/*
 * Fetches IVS products on a worker thread for the vending flow, stores them under "ivs-serial" in
 * the shared results map, then reports SUCCESS with that map to VendingRestorer on the main
 * thread.
 */
package tr.com.velriza.dictionaries;

import android.os.AsyncTask;
import android.util.Pair;

import tr.com.velriza.dictionaries.iap.IvsManager;

import java.util.HashMap;
import java.util.Map;

final class IvsSerialTask extends AsyncTask {
    final VendingRestorer      owner;
    final HashMap<String, Object> results;

    IvsSerialTask(VendingRestorer owner1,
                  HashMap<String, Object> results1) {
        super();
        owner = owner1;
        results = results1;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        final Map<Dictionary2, Pair<String, String>> ivsMap = IvsManager.fetchProducts(owner.context);
        // Changes the map that was passed in, which VendingMigrationListener has already filled
        // with vending and migration data.
        results.put("ivs-serial", ivsMap);
        return results;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final HashMap<String, Object> map = (HashMap<String, Object>)result;
        owner.onRestoreResult(new Pair<RestoreResult, Object>(RestoreResult.SUCCESS, map));
    }
}
