/*
 * Broadcast receiver bound to one DownloadManager; each received intent is passed with that owner
 * to DownloadManager.dispatchBroadcast, and the context argument goes unused.
 */
package tr.com.velriza.dictionaries;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentReceiver extends BroadcastReceiver
{
    final DownloadManager owner;

    IntentReceiver(DownloadManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        DownloadManager.dispatchBroadcast(owner, intent);
    }
}
