/*
 * Binds to another app's informer service and waits for a single reply. start() finds the service,
 * binds to it and, once connected, sends MSG_QUERY with a Messenger on the main-thread handler as
 * replyTo. The handler, the connection callbacks and the failure post all end in finish(), and the
 * done flag lets finish() run only once. cancel() sets the same flag and clears queued messages,
 * so nothing reaches the callback after it.
 */
package com.evrivo.migration;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Asks an installed standalone app, through its DrmInformerService, whether it holds a purchase.
 * The request is a message {@link #MSG_QUERY} with a reply messenger; the app answers with the
 * same what and arg1 = 1 when purchased. A package that is missing, has no such service, cannot
 * be bound or does not answer counts as not purchased. The answer reaches the listener once, on
 * the main thread.
 */
public final class MigrationRequest {
	
	public static final int MSG_QUERY = 1;
	
	public final String packageName;
	private final Context context;
	/**
	 * Uses the main looper, so the app's reply and the fallback post from start() are both handled
	 * here.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == MSG_QUERY) {
				// Any arg1 other than 1 means not purchased; messages with any other what value
				// are ignored.
				finish(msg.arg1 == 1);
			}
		}
	};
	private MigrationListener callback;
	private boolean bound;
	private boolean done;
	
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			final Message query = Message.obtain(null, MSG_QUERY);
			// The reply is addressed to the handler above, so it arrives in handleMessage.
			query.replyTo = new Messenger(handler);
			try {
				new Messenger(service).send(query);
			} catch (RemoteException e) {
				// Sending failed because the remote process is gone; this counts as not purchased.
				finish(false);
			}
		}
		
		@Override
		public void onServiceDisconnected(final ComponentName name) {
			// A disconnect that comes after the reply is ignored, because done is already set.
			finish(false);
		}
	};
	
	public MigrationRequest(final Context context, final String packageName) {
		// Uses the application context when there is one, so the binding does not hold on to the
		// caller's activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.packageName = packageName;
	}
	
	public final void setCallback(final MigrationListener callback) {
		this.callback = callback;
	}
	
	public final void start() {
		final ComponentName service = findInformer();
		if (service != null) {
			try {
				// bound records whether unbindService is owed later; bindService returns false
				// when the service cannot be bound.
				bound = context.bindService(new Intent().setComponent(service), connection, Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				bound = false;
			}
		}
		if (!bound) {
			// Posting instead of calling finish() directly delivers the failure after start()
			// returns. So a callback set right after start() on the main thread still receives it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					finish(false);
				}
			});
		}
	}
	
	private ComponentName findInformer() {
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
			if (info.services != null) {
				for (ServiceInfo service : info.services) {
					// Matches only the end of the class name, so the first service whose name ends
					// that way is used, whatever package prefix it has.
					if (service.name.endsWith("DrmInformerService")) {
						return new ComponentName(packageName, service.name);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}
		return null;
	}
	
	private void finish(final boolean purchased) {
		// A reply followed by a disconnect, or a failure after cancel(), reaches here more than
		// once; only the first call counts.
		if (done) {
			return;
		}
		done = true;
		// Unbinding happens before the callback, so the listener never runs while the binding is
		// still held.
		unbind();
		if (callback != null) {
			callback.onResult(new MigrationResult(packageName, purchased));
		}
	}
	
	private void unbind() {
		if (bound) {
			// bound is cleared before unbinding, so a second call does nothing.
			bound = false;
			context.unbindService(connection);
		}
	}
	
	/**
	 * Stops the request; no answer is delivered afterwards.
	 */
	public final void cancel() {
		done = true;
		unbind();
		// Drops a queued reply or fallback post so that handleMessage cannot run after cancel.
		handler.removeCallbacksAndMessages(null);
	}
	
}
