/*
 * Restores purchases through the vending billing client. start() shows a progress dialog unless
 * auto-restoring and asks the client to restore the in-app group, with VendingResultListener
 * handling the reply. The client is released when the reply arrives or on cancel(), and activity
 * results are forwarded to it.
 */
package tr.com.velriza.dictionaries;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.torvibex.vending.market.billing.VendingClient;
import com.evrivo.core.BuildMode;

final class VendingRestorer extends PurchaseRestorer {
    private VendingClient vendingClient;
    MigrationChecker migrator;

    private VendingRestorer(Activity context,
                            boolean autoRestore,
                            Account[] accounts) {
        super(context, autoRestore, accounts, (byte) 0);
        // The client's mode argument is 1 for any non-release build and 0 for a release build.
        vendingClient = new VendingClient(context, BuildMode.buildMode != BuildMode.RELEASE ? 1 : 0);
    }

    VendingRestorer(Activity context,
                    boolean autoRestore,
                    Account[] accounts,
                    byte marker) {
        this(context, autoRestore, accounts);
    }

    final void release() {
        vendingClient.disconnect();
        vendingClient.close();
    }

    @Override
    protected final void start() {
        if (!autoRestore) {
            showProgressDialog();
        }

        vendingClient.restore(DictionaryUtils.getInAppGroupId(), new VendingResultListener(this));
    }

    @Override
    protected final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return vendingClient.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void cancel() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Marking the checker finished makes onResult ignore late migration answers, and the
        // request in flight is also cancelled.
        if (migrator != null) {
            migrator.finished = true;
            if (migrator.checker != null) {
                migrator.checker.cancel();
            }
        }

        release();
    }
}
