/*
 * Decides whether the user owns a product, first from store purchase records and otherwise by
 * asking installed companion packages, keeping each package's answer in a static map that
 * isPurchased reads. checkInstalled completes at once if any registry item passes the catalog and
 * state test. Otherwise it keeps known packages for the current store that are installed, signed
 * with the expected certificate and expose a service named ending in DrmInformerService, and
 * queues them. onResult stores each answer under the checked package name, then completes or moves
 * to the next queued package.
 */
package com.evrivo.branding.drm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.torvibex.vending.Purchase;
import com.torvibex.vending.VendingBundle;
import com.evrivo.core.ExternalApps;
import com.evrivo.migration.MigrationResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.MigrationCallback;
import tr.com.velriza.dictionaries.MigrationChecker;

public class DrmChecker extends MigrationChecker {

	/**
	 * Package name to last purchase answer, shared by all instances; isPurchased and onResult
	 * touch it under the DrmChecker class lock, and its raw type means values are cast to Boolean
	 * on read.
	 */
	private static final HashMap purchases = new HashMap();
	/**
	 * Each entry pairs a package name with its expected signing certificate as a hex string and
	 * the store it ships through.
	 */
	private static final Set knownPackages = new HashSet();
	
	static {
		knownPackages.add(new DrmPackage("com.evrivo.oald",
				"3082026f308201d8a003020102020449461c61300d06092a864886f70d0101050500307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d3020170d3038313231353038353931335a180f32303633303931383038353931335a307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100984c7f0af06f9c9b8626ae3b2fb1065183985205901afa67e337d4a69b1a666b4450df1f9ad93b18b37b389c185ed399e2b22f48cd2545395853e9a2892ab8fba65de56e9713d8376180e5955ece5d4910c4f56e391cd2b63117f90042cafb11f48a5cb3f0e27851f62b04279abb9408713d3ef1dc25cc8585e536709fbf78830203010001300d06092a864886f70d0101050500038181007a7f68fb57bbabf77fa66b47ac35c2086cea7942b3fd93956fc0cb4480c230adf236e56126a46221e4ea911f93100c6c4156399728aa3e1367fccb9da2a135859b5e09f8db686e96783762ae4d3faec0e2222b6af763f19a64a68977801a6b1a8bc328bd9c4fc7f308390ccc4e17935656bc2d3b211ccb545079f7f79a0f448a",
				ExternalApps.GOOGLE));
		knownPackages.add(new DrmPackage("com.oxford.oald.common.gp",
				"3082026f308201d8a003020102020449461c61300d06092a864886f70d0101050500307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d3020170d3038313231353038353931335a180f32303633303931383038353931335a307b310b3009060355040613025255310f300d060355040813064d6f736b6175310f300d060355040713064d6f736b6175311f301d060355040a131650617261676f6e20536f6674776172652047726f7570310d300b060355040b130453484444311a3018060355040313117777772e70656e7265616465722e636f6d30819f300d06092a864886f70d010101050003818d0030818902818100984c7f0af06f9c9b8626ae3b2fb1065183985205901afa67e337d4a69b1a666b4450df1f9ad93b18b37b389c185ed399e2b22f48cd2545395853e9a2892ab8fba65de56e9713d8376180e5955ece5d4910c4f56e391cd2b63117f90042cafb11f48a5cb3f0e27851f62b04279abb9408713d3ef1dc25cc8585e536709fbf78830203010001300d06092a864886f70d0101050500038181007a7f68fb57bbabf77fa66b47ac35c2086cea7942b3fd93956fc0cb4480c230adf236e56126a46221e4ea911f93100c6c4156399728aa3e1367fccb9da2a135859b5e09f8db686e96783762ae4d3faec0e2222b6af763f19a64a68977801a6b1a8bc328bd9c4fc7f308390ccc4e17935656bc2d3b211ccb545079f7f79a0f448a",
				ExternalApps.GOOGLE));

		// Every known package starts as not purchased, so isPurchased returns false until some
		// package answers true.
		for (Iterator i = knownPackages.iterator(); i.hasNext();) {
			final DrmPackage pkg = (DrmPackage) i.next();
			purchases.put(pkg.packageName, false);
		}
	}

	public DrmChecker(Context context, MigrationCallback callback) {
		super(context, callback);
	}

	/**
	 * Returns true on the first stored true answer; if every value is still false it returns
	 * false. The class lock keeps onResult from changing the map during iteration.
	 */
	public static Boolean isPurchased() {
		synchronized (DrmChecker.class) {
			for(Iterator i = purchases.keySet().iterator(); i.hasNext();) {
				final String key = (String) i.next();
				if ((Boolean) purchases.get(key)) {
					return true;
				}
			}
			return false;
		}
	}
	
	@Override
	protected final void checkInstalled(VendingBundle registry, HashSet registered) {
		// Собираем известные каталогу продукты с состоянием "0"
		final HashSet purchased = new HashSet();
		for (Iterator i = registry.items.iterator(); i.hasNext();) {
			final Purchase product = (Purchase) i.next();
			// The numeric product id is looked up as text, and an id the catalog does not know
			// gives null, so that item is skipped.
			final Dictionary2 info = DictionaryCatalog.getInstance().findProduct(String.valueOf(product.productId));
			if (info != null && "0".equals(product.state)) {
				purchased.add(info);
			}
		}

		//словари определены?
		if (!purchased.isEmpty()) {
			// Пользователь что-то купил, все в порядке
			callback.onComplete(new HashMap(), new LinkedList());
		} else {
			// Проверка установленных в системе DRM-пакетов
			final PackageManager pm = context.getPackageManager();
			final Set supportedApps = new HashSet();
			for (Iterator i = knownPackages.iterator(); i.hasNext();) {
				final DrmPackage drmPackage = (DrmPackage) i.next();
				// Only packages for the store this build targets are checked; both seeded entries
				// are tagged GOOGLE, so under another store none qualify and completion is
				// reported without any queries.
				if (!ExternalApps.current.equals(drmPackage.store)) {
					continue;
				}
				// Получить информацию о пакете
				final PackageInfo packageInfo;
				try {
					// The signature and service checks below read both from this result, so the
					// flags must request them; any failure, such as the package not being
					// installed, is logged and the package skipped.
					packageInfo = pm.getPackageInfo(drmPackage.packageName, 64 | 4);
					Log.e("shdd", "Check drm. Package '" + drmPackage.packageName + "' exist ");
				} catch (Exception e) {
					Log.e("shdd", "Check drm. Package '" + drmPackage.packageName + "' not found ");
					continue;
				}

				// Проверить подпись
				if (drmPackage.signature != null && (packageInfo.signatures.length == 0 || packageInfo.signatures[0] == null || !drmPackage.signature.equals(packageInfo.signatures[0].toCharsString()))) {
					Log.e("shdd", "Check drm. Package '" + drmPackage.packageName + "' is invalid ");
					continue;
				}

				// Пакет должен содержать сервис DrmInformerService
				final ServiceInfo[] serviceInfoList = packageInfo.services;
				if (serviceInfoList == null || serviceInfoList.length == 0) {
					Log.e("shdd", "Check drm. Package '" + drmPackage.packageName + "' does not support migration (1)");
					continue;
				}
				// Only the name suffix is compared, and the loop stops at the first matching
				// service.
				for (int j = 0; j < serviceInfoList.length; j++) {
					final ServiceInfo serviceInfo = serviceInfoList[j];
					if (serviceInfo.name.endsWith("DrmInformerService")) {
						supportedApps.add(drmPackage.packageName);
						break;
					}
				}
				if (!supportedApps.contains(drmPackage.packageName)) {
					Log.e("shdd", "Check drm. Package '" + drmPackage.packageName + "' does not support migration (2)");
				}
			}

			// When nothing qualifies, completion is reported and the stored answers stay as they
			// were.
			if (supportedApps.isEmpty()) {
				// Не найдено работоспособных пакетов
				callback.onComplete(new HashMap(), new LinkedList());
			} else {
				// Получить информацию о покупках необходимо последовательно для всех
				// найденных пакетов
				pending.addAll(supportedApps);
				// Starts the chain. Each onResult then asks the next pending package
				// until the queue is empty.
				checkNext();
			}

		}
	}

	@Override
	public final void onResult(MigrationResult result) {
		// Results that arrive once finished is set are dropped without touching the map or the
		// callback.
		if (finished) {
			return;
		}
		
		Log.e("shdd", "Check drm '" + checker.packageName + "' is purchased '" + result.purchased + "'");
		synchronized(DrmChecker.class) {
			// A later answer for the same package replaces the earlier one rather than combining
			// with it.
			purchases.put(checker.packageName, result.purchased);
		}
		// The callback always receives empty collections here; the outcome is read through
		// isPurchased instead.
		if (pending.isEmpty()) {
			callback.onComplete(new HashMap(), new LinkedList());
		} else {
		    checkNext();
		}
	}

}
