/*
 * Logs the account out locally: it saves empty credentials, removes each IVS product from
 * DictionaryManager and calls onLogout on every listener. fetchProducts posts it to the main
 * thread after an unauthorized answer.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.Context;

import com.torvibex.component.activation.model.Credentials;

import java.util.Iterator;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryManager;

final class LogoutRunnable implements Runnable {
	final Context context;

	LogoutRunnable(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		new Credentials(null, null).saveTo(new IvsSettings(context));
		Iterator dict = DictionaryManager.getIvsProducts().iterator();
		Dictionary2 dictionary;

		while (dict.hasNext()) {
			dictionary = (Dictionary2)dict.next();
			DictionaryManager.removeIvsProduct(dictionary);
		}

		Iterator listener = IvsManager.getInstance().listeners.iterator();
		while (listener.hasNext())
			((IvsListener)listener.next()).onLogout();
	}
}
