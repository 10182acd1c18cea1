/*
 * Waits for a connectivity broadcast that finds the network connected, then unregisters itself
 * from the application and runs the stored action. The action therefore runs at most once per
 * receiver, and broadcasts received while still offline are ignored.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvibex.dictionary.LaunchApplication;
import tr.com.velriza.dictionaries.DictionaryUtils;

final class ConnectivityReceiver extends BroadcastReceiver {
	final Application application;
	final Runnable onConnected;

	ConnectivityReceiver(Application application, Runnable onConnected) {
		this.application = application;
		this.onConnected = onConnected;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (DictionaryUtils.isNetworkConnected(LaunchApplication.getContext())) {
			application.unregisterReceiver(this);
			onConnected.run();
		}
	}
}
