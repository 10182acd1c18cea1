/*
 * Opens the restore-purchases FAQ screen from the given activity with the boolean extra "gmob" set
 * to true; it is the FAQ action of the restore success dialog.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.restorepurchasesfaq.RestorePurchasesFAQActivity;

final class OpenFaqRunnable implements Runnable {
    final PurchaseRestorer     restorer;
    final ActionBarActivity activity;

    OpenFaqRunnable(PurchaseRestorer restorer1, ActionBarActivity activity1) {
        restorer = restorer1;
        activity = activity1;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, RestorePurchasesFAQActivity.class);
        activity.startActivity(intent.putExtra("gmob", true));
    }
}
