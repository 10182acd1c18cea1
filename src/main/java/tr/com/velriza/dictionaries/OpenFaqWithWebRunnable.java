/*
 * Opens the restore-purchases FAQ screen from the restorer's context and passes the activity's app
 * mode as the extra "w"; it is the action of the dialog shown when a restore grants nothing.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.restorepurchasesfaq.RestorePurchasesFAQActivity;

final class OpenFaqWithWebRunnable implements Runnable {
    final PurchaseRestorer     restorer;
    final ActionBarActivity activity;

    OpenFaqWithWebRunnable(PurchaseRestorer restorer1, ActionBarActivity activity1) {
        restorer = restorer1;
        activity = activity1;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(restorer.context, RestorePurchasesFAQActivity.class);
        restorer.context.startActivity(intent.putExtra("w", activity.getAppMode()));
    }
}
