/*
 * Deferred action that calls IvsManager.scheduleDeleteRequest again with the same settings and
 * credentials once a ConnectivityReceiver sees the network connected.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Application;

import com.torvibex.component.activation.model.Credentials;

final class ScheduleDeleteRunnable implements Runnable {
	final Application application;
	final IvsSettings user;
	final Credentials request;

	ScheduleDeleteRunnable(Application application, IvsSettings user, Credentials request) {
		this.application = application;
		this.user = user;
		this.request = request;
	}

	@Override
	public final void run() {
		IvsManager.scheduleDeleteRequest(application, user, request);
	}
}
