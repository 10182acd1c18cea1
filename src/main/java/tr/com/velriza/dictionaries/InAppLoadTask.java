/*
 * Background task for InAppRestorer that gathers everything a restore needs into one String-keyed
 * map: vending purchases under "in_app", catalog dictionaries found by migration queries under
 * "migration", and, when IVS credentials are complete, IVS products under "ivs-serial". Back on
 * the main thread it either ends the restore with an ERROR or hands the map to a brand-supplied
 * MigrationChecker, whose InAppResultListener finishes the restore. The context, accounts and
 * progressDialog are read from the owning restorer, and the owner's migrator field is set here so
 * that its cancel() can stop the checker.
 */
package tr.com.velriza.dictionaries;

import android.accounts.Account;
import android.os.AsyncTask;
import android.util.Pair;

import com.torvibex.component.activation.model.Credentials;
import com.torvibex.vending.VendingBundle;
import com.torvibex.vending.VendingLoader;
import com.evrivo.branding.BrandConfig;
import com.evrivo.migration.MigrationEntry;
import com.evrivo.migration.MigrationQuery;
import tr.com.velriza.dictionaries.iap.IvsManager;
import tr.com.velriza.dictionaries.iap.IvsSettings;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

final class InAppLoadTask extends AsyncTask {
    final InAppRestorer owner;

    InAppLoadTask(InAppRestorer owner) {
        super();
        this.owner = owner;
    }

    /**
     * Runs on the worker thread and first waits on this task's own monitor for up to 789 ms before
     * loading; an interruption or other exception just ends the wait early.
     */
    private Object buildPurchaseMap() {
        synchronized (this) {
            try {
                this.wait(789);
            } catch (Exception ignored) {}
        }
        final HashMap<String, Object> result = new HashMap<String, Object>();
        VendingLoader loader = new VendingLoader(owner.context);
        result.put("in_app", loader.load());
        // migration
        result.put("migration", loadMigrationPurchases());

        Credentials credentials = Credentials.fromStorage(new IvsSettings(owner.context));
        // IVS products are fetched only when the stored credentials are complete, so otherwise
        // "ivs-serial" is absent and PurchaseRestorer skips its IVS step.
        if (!credentials.isIncomplete()) {
            final Map<Dictionary2, Pair<String, String>> ivsMap = IvsManager.fetchProducts(owner.context);
            result.put("ivs-serial", ivsMap);
        }

        return result;
    }

    /**
     * Collects catalog dictionaries recorded by a migration query for each account. Null accounts
     * give an empty set, and a query that throws skips only that account. Each entry is looked up
     * by its id as a product id first, then by its code, and entries matching neither are dropped;
     * the set removes duplicates across accounts.
     */
    private HashSet<Dictionary2> loadMigrationPurchases() {
        final HashSet<Dictionary2> result = new HashSet<Dictionary2>();
        if (owner.accounts != null) {
            for (Account account : owner.accounts) {
                Collection<MigrationEntry> entries;
                try {
                    final MigrationQuery query = new MigrationQuery();
                    entries = query.query(account.name).getEntries();
                } catch (Exception e) {
                    continue;
                }

                final DictionaryCatalog catalog = DictionaryCatalog.getInstance();
                for (MigrationEntry entry : entries) {
                    Dictionary2 dictionary = catalog.findProduct(String.valueOf(entry.getId()));
                    if (dictionary == null) {
                        dictionary = catalog.findProductByCode(entry.getCode());
                    }
                    if (dictionary != null) {
                        result.add(dictionary);
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return buildPurchaseMap();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // An Exception result and a vending bundle carrying an error both dismiss the progress
        // dialog and end the restore with the same ERROR message, which includes the catalog's
        // support URL.
        if (result instanceof Exception) {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
            owner.onRestoreResult(new Pair<RestoreResult, Object>(RestoreResult.ERROR,
                owner.context.getString(R.string.restore_purchasing_in_app_error, DictionaryCatalog.getInstance().getSupportUrl())));
        } else {
            final HashMap<String, Object> map = (HashMap<String, Object>) result;
            if (((VendingBundle)map.get("in_app")).error != null) {
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                owner.onRestoreResult(new Pair<RestoreResult, Object>(RestoreResult.ERROR,
                    owner.context.getString(R.string.restore_purchasing_in_app_error, DictionaryCatalog.getInstance().getSupportUrl())));
            } else {
                // On success the migration checker takes over; its callback adds "standalones" and
                // "updates" to this same map and reports SUCCESS.
                final InAppResultListener listener = new InAppResultListener(this, map);
                owner.migrator = BrandConfig.getInstance().createMigrationChecker(owner.context, listener);
                // The "migration" set counts as already accepted, so those dictionaries skip the
                // installed-package check.
                owner.migrator.checkInstalled((VendingBundle)map.get("in_app"), (HashSet<Dictionary2>)map.get("migration"));
            }
        }
    }
}
