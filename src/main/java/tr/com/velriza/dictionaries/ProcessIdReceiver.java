/*
 * Handles a broadcast that carries a process id.
 */
package tr.com.velriza.dictionaries;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvibex.dictionary.LaunchApplication;

final class ProcessIdReceiver extends BroadcastReceiver {

    final CatalogActivity activity;

    ProcessIdReceiver(CatalogActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        // A broadcast carrying this app's own process id is aborted, which in an ordered broadcast
        // stops it from reaching lower-priority receivers. TextUtils.equals also treats two null
        // ids as equal. For any other id, a flashcard is requested from the engine, but only while
        // a main activity exists.
        if (TextUtils.equals(LaunchApplication.getInstance().getProcessId(), intent.getStringExtra("PROCESS_ID"))) {
            abortBroadcast();
        } else if (LaunchApplication.getMainActivity() != null) {
            LaunchApplication.getInstance().getEngineController().getFlashcard(true);
        }
    }
}
