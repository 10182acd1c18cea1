/*
 * Background task for one product check. It waits briefly and fetches the activated products.
 * Then, on the main thread, it clears IvsManager's running check if that check is still this
 * task's controller, and merges the result. Listeners receive only the removed products, and only
 * when the merge reports a change; a cancelled check or a failed fetch changes nothing.
 */
package tr.com.velriza.dictionaries.iap;

import android.os.AsyncTask;

import java.util.LinkedList;
import java.util.Map;

final class FetchProductsTask extends AsyncTask {
	final CheckController controller;

	FetchProductsTask(CheckController controller) {
		this.controller = controller;
	}

	private Map fetchInBackground() {
		// short pause before the request is sent
		synchronized (this) {
			try {
				// cancel(true) interrupts the thread, which ends this 789 ms wait early; the fetch
				// below still runs.
				this.wait(789);
			} catch (InterruptedException e) {
			}
		}

		Map products = null;

		try {
			products = IvsManager.fetchProducts(controller.context, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return products;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return this.fetchInBackground();
	}

	@Override
	protected final void onPostExecute(Object productData) {
		Map products = (Map)productData;
		IvsManager manager = IvsManager.getInstance();
		if (manager.checkTask == controller) {
			manager.checkTask = null;
		}

		if (!controller.cancelled && products != null) {
			LinkedList newProducts = new LinkedList();
			LinkedList delProducts = new LinkedList();

			if (IvsManager.mergeProducts(products, newProducts, delProducts)) {
				IvsManager.notifyListeners(delProducts);
			}
		}
	}
}
