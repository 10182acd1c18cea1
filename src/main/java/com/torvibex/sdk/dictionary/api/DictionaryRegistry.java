package com.torvibex.sdk.dictionary.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torvibex.dictionaryapi.DictionaryInfo;

import java.util.HashSet;
import java.util.List;

/**
 * The dictionaries installed on the device: every application whose manifest meta-data describes
 * a dictionary ("open.dictionary.api.DICT_1_ID") gives one {@link DictionaryInfo}. Must be created
 * on a thread with a Looper, as DictionaryInfo is.
 */
public final class DictionaryRegistry {
	private static final String DICTIONARY_KEY = "open.dictionary.api.DICT_1_ID";
	
	private final HashSet dictionaries = new HashSet();
	
	public DictionaryRegistry(Context context) {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo appInfo : applications) {
			if (appInfo.metaData == null) {
				continue;
			}
			Object id = appInfo.metaData.get(DICTIONARY_KEY);
			if (id == null || id.toString().trim().length() == 0) {
				continue;
			}
			// A language code that names no language makes DictionaryInfo throw
			// IllegalArgumentException, which reaches the caller.
			dictionaries.add(new DictionaryInfo(context, null, appInfo));
		}
	}
	
	/**
	 * Returns the installed dictionaries (a set of {@link DictionaryInfo}).
	 */
	public final HashSet getDictionaries() {
		return dictionaries;
	}
}
