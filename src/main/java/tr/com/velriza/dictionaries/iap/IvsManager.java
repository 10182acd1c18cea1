/*
 * Tracks which catalog dictionaries the signed-in account owns through the activation service, and
 * queues purchase registrations and account deletions until the network is up. A check runs from
 * checkForUpdates through CheckController and FetchProductsTask to fetchProducts. The map it
 * returns, from each product to its best serial, is applied by mergeProducts and reported to
 * listeners. Pending registrations, kept under one key per login, and a pending delete are stored
 * in the "IVS" preferences so that resumePending can take them up after a restart. The single
 * instance holds the running check and the listener set.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.torvibex.component.activation.ActivationClient;
import com.torvibex.component.activation.model.ActivatedSerial;
import com.torvibex.component.activation.model.ActivationResult;
import com.torvibex.component.activation.model.Credentials;
import com.torvibex.component.activation.model.Platform;
import com.torvibex.component.activation.model.ProductInfo;
import com.torvibex.component.activation.model.PurchaseInfo;
import com.torvibex.component.activation.server.ActivationStatus;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.vending.Purchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import tr.com.velriza.dictionaries.AccountSignInManager;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.IvsIdProperty;
import tr.com.velriza.dictionaries.ProductProperty;
import tr.com.velriza.dictionaries.R;

public final class IvsManager {
	private static final String IVS_PREFERENCES_NAME = "IVS";
	private static final String PENDING_REGISTER_IAP_REQUEST_KEY = "PENDING_REGISTER_IAP_REQUEST_KEY";
	private static final String PENDING_DELETE_REQUEST_USER_KEY = "PENDING_DELETE_REQUEST_USER_KEY";
	private static final String PENDING_DELETE_REQUEST_PASS_KEY = "PENDING_DELETE_REQUEST_PASS_KEY";
	/**
	 * Time of the last successful fetch; it starts at 0, so the interval never holds back the
	 * first check.
	 */
	private static final AtomicLong lastCheckTime = new AtomicLong(0);
	/**
	 * 86400000 ms is 24 hours between automatic checks.
	 */
	private static final long CHECK_RESTART_INTERVAL = 86400000;
	private static IvsManager instance;

	CheckController checkTask;
	HashSet listeners = new HashSet();

	private IvsManager() {
	}

	/**
	 * Returns the serial that contains the product with this id and is valid today, picking the
	 * latest end date when several are valid; returns null when none is. A serial with neither
	 * date is never valid here. Day comparisons take now in the default time zone and the serial
	 * dates in UTC.
	 */
	private static ActivatedSerial findValidProduct(List activations, String ivsId) {
		final List serialsForProduct = new ArrayList();
		final Iterator result = activations.iterator();

		while (true) {
			if (!result.hasNext()) {
				if (serialsForProduct.isEmpty())
					return null;
				if (serialsForProduct.size() > 1) {
					Collections.sort(serialsForProduct, new ExpiryComparator());
				}
				return (ActivatedSerial)serialsForProduct.get(0);
			}

			final ActivatedSerial serial = (ActivatedSerial)result.next();

			Iterator informationList = serial.getProducts().iterator();
			while (informationList.hasNext()) {
				final ProductInfo productInfo = ((ProductInfo) informationList.next());
				if (productInfo.getId().toString().equals(ivsId)) {
					boolean okAddProduct = false;
					if (serial.getStartDate() != null || serial.getEndDate() != null) {
						long timeStart = serial.getStartDate() != null?serial.getStartDate().longValue():Long.MAX_VALUE;
						long timeEnd = serial.getEndDate() != null?serial.getEndDate().longValue():Long.MAX_VALUE;
						Calendar now = Calendar.getInstance();
						Calendar dateStart = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
						dateStart.setTimeInMillis(timeStart);
						Calendar dateEnd = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
						dateEnd.setTimeInMillis(timeEnd);

						// Both bounds are inclusive by day, so a serial counts on its start day
						// and on its end day.
						if (isBeforeDate(dateStart, now) && isBeforeDate(now, dateEnd)) {
							okAddProduct = true;
						}
					}

					if (okAddProduct) {
						serialsForProduct.add(serial);
					}
				}
			}
		}
	}

	/**
	 * Fills the %date% placeholder of the string resource with the day formatted as dd.MM.yyyy,
	 * taken in UTC.
	 */
	public static CharSequence formatAvailableUntil(Long availableUntil) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return LaunchApplication.getInstance().getResources().getString(R.string.ivs_prod_available_until).replaceAll("%date%", dateFormat.format(new Date(availableUntil)));
	}

	/**
	 * Maps every catalog product that has a valid serial to that serial. Products without one are
	 * left out, so an account with no valid activations gives an empty map.
	 */
	public static HashMap mapProducts(List activations) {
		final HashMap productSerials = new HashMap();
		Iterator productIterator = DictionaryCatalog.getInstance().getProducts().iterator();

		while (productIterator.hasNext()) {
			Dictionary2 product = (Dictionary2) productIterator.next();
			ActivatedSerial info = findValidProduct(activations, IvsIdProperty.getIvsId(product));
			if (info != null) {
				productSerials.put(product, info);
			}
		}

		return productSerials;
	}

	public static Map fetchProducts(Context context) {
		return fetchProducts(context, false);
	}

	/**
	 * Returns the product map on success, an empty map when the service reports no activations,
	 * and null on any other status. When mightLogout is set, an unauthorized status also posts a
	 * LogoutRunnable to the main thread.
	 */
	public static Map fetchProducts(Context context, boolean mightLogout) {
		final ActivationClient brand = new ActivationClient(new IvsSettings(context));
		final ActivationResult result = brand.fetchSavedActivations();
		final ActivationStatus status = result.getStatus();

		if (status == ActivationStatus.OK) {
			// Only a successful answer restarts the interval that checkForUpdates uses.
			markChecked();
			if (result.getActivations() != null && !result.getActivations().isEmpty()) {
				// Only activations for Android or for any platform are considered.
				return mapProducts(ActivationClient.filterByPlatform(result.getActivations(), Platform.ANDROID, Platform.ANY));
			}

			// Null and empty mean different things downstream: mergeProducts skips a null map but
			// treats an empty one as the loss of every product.
			return Collections.emptyMap();
		} else if (mightLogout && (status == ActivationStatus.HTTP_CODE_401_UNAUTHORIZED
				|| status == ActivationStatus.HTTP_CODE_401_UNAUTHORIZED_LOGIN || status == ActivationStatus.HTTP_CODE_401_UNAUTHORIZED_PASSWORD)) {
			if (mightLogout) {
				new Handler(context.getMainLooper()).post(new LogoutRunnable(context));
			}
		}

		return null;
	}

	public static void markChecked() {
		lastCheckTime.set(System.currentTimeMillis());
	}

	/**
	 * Does nothing while IVS is off. A stored delete request is dropped when its login matches the
	 * current credentials, and is otherwise scheduled again. Each stored registration for the
	 * current login then goes back through sendRegisterRequest.
	 */
	public static void resumePending(Application application) {
		if (!ProductProperty.isIvsOn())
			return;

		final SharedPreferences preferences = application.getSharedPreferences(IVS_PREFERENCES_NAME, 0);
		if (preferences.contains(PENDING_DELETE_REQUEST_USER_KEY) && preferences.contains(PENDING_DELETE_REQUEST_PASS_KEY)) {
			final IvsSettings client = new IvsSettings(application);
			final String login = preferences.getString(PENDING_DELETE_REQUEST_USER_KEY, null);
			final Credentials currentCredentials = Credentials.fromStorage(client);
			if (TextUtils.equals(currentCredentials.getLogin(), login)) {
				application.getSharedPreferences(IVS_PREFERENCES_NAME, 0).edit()
						.remove(PENDING_DELETE_REQUEST_USER_KEY)
						.remove(PENDING_DELETE_REQUEST_PASS_KEY)
						.apply();
			} else {
				scheduleDeleteRequest(application, client, new Credentials(login, preferences.getString(PENDING_DELETE_REQUEST_PASS_KEY, null)));
			}
		}

		final Set<PurchaseInfo> uncommitted = loadPendingRegistrations(application, Credentials.fromStorage(new IvsSettings(application)).getLogin());
		for (PurchaseInfo request : uncommitted) {

			// Registrations run under the application lock, as in registerPurchase, so two callers
			// do not read and rewrite the stored set at the same time.
			synchronized (application) {
				sendRegisterRequest(application, request);
			}
		}
	}

	/**
	 * The receiver unregisters itself once the network is connected, so each call waits for one
	 * connection only.
	 */
	private static void whenNetworkAvailable(Application application, Runnable runnable) {
		application.registerReceiver(new ConnectivityReceiver(application, runnable), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * Stores the credentials first so that resumePending can retry after a restart. It then runs
	 * DeleteRequestTask at once when online, or otherwise waits for connectivity and calls this
	 * method again.
	 */
	public static void scheduleDeleteRequest(final Application application, final IvsSettings client, final Credentials request) {
		application.getSharedPreferences(IVS_PREFERENCES_NAME, 0).edit()
				.putString(PENDING_DELETE_REQUEST_USER_KEY, request.getLogin())
				.putString(PENDING_DELETE_REQUEST_PASS_KEY, request.getPassHash())
				.apply();

		if (DictionaryUtils.isNetworkConnected(LaunchApplication.getContext())) {
			DictionaryUtils.executeSerially(new DeleteRequestTask(application, client, request), new Void[0]);
		} else {
			sendDeleteRequest(application, client, request);
		}
	}

	/**
	 * Skipped when IVS is off or the product has no IVS id. Purchase time, state and the id are
	 * parsed as numbers; a value that fails to parse throws a RuntimeException, which is logged,
	 * and the purchase is dropped.
	 */
	public static void registerPurchase(final Application application, final Dictionary2 product, final Purchase purchase) {
		if (!ProductProperty.isIvsOn() || IvsIdProperty.getIvsId(product) == null) {
			return;
		}

		try {
			synchronized (application) {
				sendRegisterRequest(application, new PurchaseInfo(purchase.orderId, product.name, purchase.purchaseToken, purchase.packageName, Long.parseLong(purchase.purchaseTime), Integer.parseInt(purchase.state), Integer.parseInt(IvsIdProperty.getIvsId(product))));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public static void notifyListeners(LinkedList products) {
		final Iterator listener = IvsManager.getInstance().listeners.iterator();
		while (listener.hasNext())
			((IvsListener)listener.next()).onProductsChanged(products);
	}

	/**
	 * Compares year, month and day of month, each in its own calendar's time zone, and ignores the
	 * time of day. Equal dates return true.
	 */
	private static boolean isBeforeDate(Calendar dateBefore, Calendar dateAfter) {
		if (dateBefore.get(Calendar.YEAR) > dateAfter.get(Calendar.YEAR))
			return false;
		if (dateBefore.get(Calendar.YEAR) < dateAfter.get(Calendar.YEAR))
			return true;
		if (dateBefore.get(Calendar.MONTH) > dateAfter.get(Calendar.MONTH))
			return false;
		if (dateBefore.get(Calendar.MONTH) < dateAfter.get(Calendar.MONTH))
			return true;
		if (dateBefore.get(Calendar.DAY_OF_MONTH) > dateAfter.get(Calendar.DAY_OF_MONTH))
			return false;

		return true;
	}

	public static boolean mergeProducts(Map products, List newProducts, LinkedList outRemovedProducts) {
		return mergeProducts(products, newProducts, false, outRemovedProducts);
	}

	/**
	 * Removes each current IVS product that is absent from the map, adds it to outRemovedProducts,
	 * and stores the map. It then appends to newProducts each mapped product that is not already
	 * there and, unless allowCurrentProducts is set, was not current before. Returns true when
	 * anything was removed or added; a null map changes nothing and returns false. For example,
	 * current A, B and map B, C remove A, add C and return true.
	 */
	public static boolean mergeProducts(Map products, List newProducts, boolean allowCurrentProducts, LinkedList outRemovedProducts) {
		boolean isChangeProducts = false;
		if (products != null) {
			LinkedList currentProducts = DictionaryManager.getIvsProducts();
			boolean hasExpired = false;

			Iterator current = currentProducts.iterator();
			while (current.hasNext()) {
				Dictionary2 product = (Dictionary2) current.next();
				if (products.get(product) == null) {
					DictionaryManager.removeIvsProduct(product);
					outRemovedProducts.add(product);
					hasExpired = true;
				}
			}

			DictionaryManager.setIvsProducts(products);
			Iterator dict = products.keySet().iterator();
			while (dict.hasNext()) {
				Dictionary2 dictionary = (Dictionary2) dict.next();
				if ((allowCurrentProducts || !currentProducts.contains(dictionary)) && !newProducts.contains(dictionary)) {
					newProducts.add(dictionary);
					isChangeProducts = true;
				}
			}

			if (hasExpired) {
				isChangeProducts = true;
			}
		}

		return isChangeProducts;
	}

	/**
	 * The key is the register prefix, an underscore and the login, so each account keeps its own
	 * set. An empty mutable set is returned when none is stored.
	 */
	static Set loadPendingRegistrations(Application application, String login) {
		final SharedPreferences preferences = application.getSharedPreferences(IVS_PREFERENCES_NAME, 0);
		final String pendingJson = preferences.getString(PENDING_REGISTER_IAP_REQUEST_KEY + "_" + login, null);
		return pendingJson != null ? new HashSet<PurchaseInfo>(PurchaseInfo.parseArray(pendingJson)) : new HashSet<PurchaseInfo>();
	}

	/**
	 * Each pending purchase is a pair of product and purchase, handed to registerPurchase.
	 */
	public static void registerPendingPurchases(Application application) {
		List pendingPurchases = DictionaryManager.getPendingPurchases();
		Iterator iterator = pendingPurchases.iterator();

		while (iterator.hasNext()) {
			Pair pair = (Pair) iterator.next();
			registerPurchase(application, (Dictionary2) pair.first, (Purchase) pair.second);
		}
	}

	/**
	 * Does nothing without complete credentials. A request already in the stored set only logs a
	 * warning. A new request is added and saved before sending, then sent now if online or once
	 * the network returns.
	 */
	static void sendRegisterRequest(Application application, PurchaseInfo info) {
		IvsSettings client = new IvsSettings(application);
		Credentials credentials = Credentials.fromStorage(client);
		if (credentials.isIncomplete()) {
			return;
		}

		Set pending = loadPendingRegistrations(application, credentials.getLogin());
		if (pending.contains(info)) {
			Log.w("shdd", "IVS register purchase. Request duplicate: " + info.productId + " " + info.state);
		} else {
			pending.add(info);
			final SharedPreferences preferences = application.getSharedPreferences(IVS_PREFERENCES_NAME, 0);
			preferences.edit().putString(PENDING_REGISTER_IAP_REQUEST_KEY + "_" + credentials.getLogin(), PurchaseInfo.toJsonArray(pending)).apply();

			if (DictionaryUtils.isNetworkConnected(LaunchApplication.getContext())) {
				DictionaryUtils.executeSerially(new RegisterIapTask(application, client, credentials, info), new Void[0]);
			} else {
				whenNetworkAvailable(application, new RegisterPurchaseRunnable(application, info));
			}
		}
	}

	/**
	 * Starts a check only when IVS is on, the credentials are complete, no check is running, no
	 * sign-in is in progress and the device is online. Even then, it starts only when forced or
	 * when more than 24 hours have passed since the last successful fetch.
	 */
	public static void checkForUpdates(Context context, boolean withoutSpecialCheckInterval) {
		if (!ProductProperty.isIvsOn())
			return;

		IvsSettings settings = new IvsSettings(context);
		Credentials credentials = Credentials.fromStorage(settings);
		if (credentials.isIncomplete())
			return;

		IvsManager manager = getInstance();
		if (manager.checkTask != null) {
			return;
		}

		if (AccountSignInManager.getInstance().isSigningIn() || !DictionaryUtils.isNetworkConnected(context))
			return;

		if (withoutSpecialCheckInterval || System.currentTimeMillis() - lastCheckTime.get() > CHECK_RESTART_INTERVAL) {
			manager.cancelCheck();
			manager.checkTask = new CheckController(context);
			manager.checkTask.start();
		}
	}

	/**
	 * Defers scheduleDeleteRequest until connectivity returns.
	 */
	static void sendDeleteRequest(Application application, IvsSettings client, Credentials request) {
		whenNetworkAvailable(application, new ScheduleDeleteRunnable(application, client, request));
	}

	static boolean hasListeners() {
		HashSet listenersSet = getInstance().listeners;
		Iterator listeners = listenersSet.iterator();

		while (listeners.hasNext())
			listeners.next();
		return false;
	}

	/**
	 * ORs needsAttention over all listeners. Because |= does not short-circuit, every listener is
	 * asked; the result is false when there are no listeners.
	 */
	static boolean anyListenerBusy() {
		boolean anyListenerBusy = false;
		final HashSet listeners = getInstance().listeners;
		final Iterator listener = listeners.iterator();

		while (listener.hasNext()) {
			final IvsListener next = (IvsListener)listener.next();
			anyListenerBusy |= next.needsAttention();
		}

		return anyListenerBusy;
	}

	/**
	 * Created on the first call and kept afterwards.
	 */
	public static IvsManager getInstance() {
		if (instance == null) {
			instance = new IvsManager();
		}

		return instance;
	}

	public final void addListener(IvsListener listener) {
		listeners.add(listener);
	}

	/**
	 * Setting cancelled makes the task's onPostExecute skip the merge even when the task can no
	 * longer be cancelled. Clearing checkTask lets checkForUpdates start a new check.
	 */
	public final void cancelCheck() {
		if (checkTask != null) {
			checkTask.cancelled = true;
			checkTask.cancel();
			checkTask = null;
		}
	}

	public final void removeListener(IvsListener listener) {
		listeners.remove(listener);
	}
}
