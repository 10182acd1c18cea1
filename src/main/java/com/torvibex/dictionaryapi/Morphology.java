package com.torvibex.dictionaryapi;

import android.content.pm.ApplicationInfo;

/**
 * Morphology component that a dictionary app ships beside a dictionary; it works on the source
 * language of the dictionary's pair.
 */
public final class Morphology {
	private final DictionaryInfo dictionary;
	private final String packageName;
	private Language language;
	
	Morphology(DictionaryInfo dictionary, ApplicationInfo appInfo) {
		this.dictionary = dictionary;
		this.packageName = appInfo.packageName;
	}
	
	void setLanguage(Language language) {
		this.language = language;
	}
}
