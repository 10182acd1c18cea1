package com.torvibex.dictionaryapi;

import java.util.HashMap;
import java.util.Locale;

/**
 * A language given by its ISO 639 code in a dictionary's meta-data.
 */
public final class Language {
	private static final HashMap<String, Language> languages = new HashMap<String, Language>();
	
	/** ISO 639 code in lower case, e.g. "en". */
	public final String code;
	/** Name of the language in the language of the device, e.g. "English". */
	public final String displayName;
	
	private Language(String code) {
		this.code = code;
		this.displayName = new Locale(code).getDisplayLanguage();
	}
	
	/**
	 * Returns the language of the passed ISO 639 code, or <code>null</code> when the code is not
	 * a known language code.
	 */
	public static Language fromCode(String code) {
		if (code == null) {
			return null;
		}
		String key = code.trim().toLowerCase(Locale.US);
		synchronized (languages) {
			Language language = languages.get(key);
			if (language == null && isKnownCode(key)) {
				language = new Language(key);
				languages.put(key, language);
			}
			return language;
		}
	}
	
	private static boolean isKnownCode(String code) {
		for (String known : Locale.getISOLanguages()) {
			if (known.equals(code)) {
				return true;
			}
		}
		// three-letter codes are accepted when the platform knows a name for them
		return code.length() == 3 && !code.equals(new Locale(code).getDisplayLanguage(Locale.ENGLISH));
	}
	
	@Override
	public final String toString() {
		return displayName;
	}
}
