/*
 * Deferred action that passes a purchase registration back to IvsManager.sendRegisterRequest, run
 * by a ConnectivityReceiver once the network is connected.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Application;

import com.torvibex.component.activation.model.PurchaseInfo;

final class RegisterPurchaseRunnable implements Runnable {
	final Application application;
	final PurchaseInfo request;

	RegisterPurchaseRunnable(Application application, PurchaseInfo request) {
		this.application = application;
		this.request = request;
	}

	@Override
	public final void run() {
		IvsManager.sendRegisterRequest(application, this.request);
	}
}
