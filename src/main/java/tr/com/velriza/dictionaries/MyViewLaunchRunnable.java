/*
 * Runnable that opens SettingsMyViewActivity from an ActionBarActivity, forwarding the activity's
 * current getAppMode() as the "w" extra rather than the fixed NodeType.CONTAINER that MyViewOpener
 * sends.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;

import com.torvibex.ActionBarActivity;

final class MyViewLaunchRunnable implements Runnable {
    final ActionBarActivity activity;

    MyViewLaunchRunnable(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivity(
                new Intent(activity, SettingsMyViewActivity.class).putExtra("w", activity.getAppMode()));
    }
}
