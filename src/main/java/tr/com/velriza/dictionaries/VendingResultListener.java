/*
 * Handles the billing client's restore reply for VendingRestorer. A connector error ends the
 * restore as CANCELED when authentication was cancelled, or as ERROR with a mapped message
 * otherwise. On success it wraps the returned items as the "in_app" bundle, marks as refunded each
 * in-app dictionary missing from them, and hands the map to a MigrationChecker whose
 * VendingMigrationListener continues the flow.
 */
package tr.com.velriza.dictionaries;

import android.util.Pair;

import com.torvibex.vending.VendingBundle;
import com.torvibex.vending.Purchase;
import com.torvibex.vending.connector.VendingConnector;
import com.torvibex.vending.result.ItemListResult;
import com.torvibex.vending.market.result.listener.ItemListCallback;
import com.evrivo.branding.BrandConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

final class VendingResultListener implements ItemListCallback {
    final VendingRestorer owner;

    VendingResultListener(VendingRestorer owner1) {
        owner = owner1;
    }

    @Override
    public final void onResult(ItemListResult result) {
        // The client is released first in every case, before any result is reported.
        owner.release();
        if (result.connector != null) {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
            if (VendingConnector.AUTHENTICATION_CANCELED == result.connector) {
                owner.onRestoreResult(new Pair<RestoreResult, Object>(RestoreResult.CANCELED, RestoreResult.CANCELED));
            } else {
                owner.onRestoreResult(new Pair<RestoreResult, Object>(RestoreResult.ERROR,
                    owner.context.getString(BillingUtils.getErrorMessageRes(result.connector))));
            }
        } else {
            final HashMap<String, Object> map = new HashMap<String, Object>(1);
            final ArrayList<Purchase> autoRestoreItems = BillingUtils.toPurchaseRecords(result.items);
            map.put("in_app", new VendingBundle(null, autoRestoreItems));

            final ArrayList<Dictionary2> products = DictionaryCatalog.getInstance().getProducts();
            // A dictionary matches when its name equals a purchase's product id. Example: catalog
            // in-app dictionaries A and B with a reply holding only A mark B refunded, and
            // "refund" becomes [B].
            for (final Dictionary2 dictionary : products) {
                if (DictionaryManager.IN_APP == DictionaryManager.typeOf(dictionary)) {
                    boolean found = false;
                    for (final Purchase vendingItem : autoRestoreItems) {
                        if (dictionary.name.equals(vendingItem.productId)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        DictionaryManager.markRefunded(dictionary);
                        ArrayList<Dictionary2> refunds = (ArrayList<Dictionary2>)map.get("refund");
                        if (refunds == null) {
                            refunds = new ArrayList<Dictionary2>();
                            map.put("refund", refunds);
                        }
                        refunds.add(dictionary);
                    }
                }
            }

            final VendingMigrationListener listener = new VendingMigrationListener(this, map);
            owner.migrator = BrandConfig.getInstance().createMigrationChecker(owner.context, listener);
            // This map never has a "migration" key, so null is passed and only vending items count
            // as accepted.
            owner.migrator.checkInstalled((VendingBundle)map.get("in_app"), (HashSet<Dictionary2>)map.get("migration"));
        }
    }
}
