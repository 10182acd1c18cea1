/*
 * Describes one dictionary declared in an installed package's metadata, plus an optional paired
 * dictionary declared under index "2". The public constructor reads the index "1" fields through
 * MetaDataReader. When the index "2" entry has an ID, it builds a second instance for it and links
 * the two to each other. It then gives each instance a LanguagePair from its own language to its
 * partner's. Translation requests go out as an Intent to the dictionary package, and equals and
 * hashCode rest on the package name plus the class name.
 */
package com.torvibex.dictionaryapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * Represents information about an installed dictionary.
 */
public final class DictionaryInfo {
	private Context context;
	
	private String packageName;
	private String className;
	private String dataFile;
	private String languageCode;
	private String componentId;
	private int wordsCount;
	private String version;
	private boolean isRtl;
	/**
	 * These maps come from MetaDataReader.readMap and key localized text by language code, with a
	 * "default" entry that toString falls back to; a missing or unreadable entry gives an empty
	 * map.
	 */
	private HashMap fullNames;
	private HashMap shortNames;
	private HashMap languageNames;
	private HashMap pairFullNames;
	private HashMap pairShortNames;
	private HashMap authorNames;
	private HashMap authorWeb;
	private HashMap productNames;
	private boolean imageTranslationSupported;
	private boolean textTranslationSupported;
	/**
	 * When set, each dictionary of the pair points back at the other, so following the link twice
	 * returns this instance.
	 */
	private DictionaryInfo fallback;
	private LanguagePair languagePair;
	private Morphology morphology;
	
	private Handler handler;
	DictionaryListener listener;
	
	/**
	 * Requires metadata with an index "1" dictionary ID; readMetadata throws if that entry is
	 * absent or has no ";" separator.
	 */
	public DictionaryInfo(Context context, DictionaryListener listener, ApplicationInfo appInfo) {
		this.context = context;
		this.listener = listener;
		handler = new Handler();
		readMetadata(this, appInfo, "1");
		
		if (MetaDataReader.hasValue(appInfo, ComponentType.DICT, "2", MetaKey.ID)) {
			// The fallback's own fallback must be assigned before its buildLanguagePair runs,
			// otherwise its pair would use its own language on both sides.
			fallback = new DictionaryInfo(this, listener, appInfo);
			// both dictionaries of the pair point at each other
			fallback.fallback = this;
			fallback.buildLanguagePair();
		}
		
		// Runs after the fallback is known so the pair targets the partner's language; for example
		// an "en" dictionary with a "de" partner gets en -> de, while the partner gets de -> en.
		buildLanguagePair();
	}
	
	/**
	 * Builds only the index "2" dictionary; the public constructor links it and builds its
	 * language pair.
	 */
	private DictionaryInfo(DictionaryInfo fallbackOwner, DictionaryListener listener, 
			ApplicationInfo appInfo) {
		this.context = fallbackOwner.context;
		this.listener = listener;
		handler = new Handler();
		readMetadata(this, appInfo, "2");
	}

	private static void readMetadata(DictionaryInfo instance, ApplicationInfo appInfo, 
			String index) {
		instance.packageName = appInfo.packageName;
		
		// The ID value has the form "class;dataFile", so "Cls;words.dat" gives className "Cls" and
		// dataFile "words.dat"; anything after a second ";" is ignored.
		String[] tmp = appInfo.metaData.get(MetaDataReader.buildKey(ComponentType.DICT, index, 
				MetaKey.ID)).toString().split(";");
		
		instance.className = tmp[0];
		instance.dataFile = tmp[1];
		instance.languageCode = MetaDataReader.readString(appInfo, ComponentType.DICT, index, 
				MetaKey.LANG);
		// For example, package "a.b" with class "Cls" gives componentId "a.b/Cls", the value that
		// equals and hashCode compare.
		instance.componentId = instance.packageName + "/" + instance.className;
		// Bundle.getInt returns 0 when the key is missing or does not hold an int.
		instance.wordsCount = appInfo.metaData.getInt(MetaDataReader.buildKey(ComponentType.DICT, 
				index, MetaKey.WORDS_COUNT));
		instance.version = MetaDataReader.readString(appInfo, ComponentType.DICT, index, 
				MetaKey.VERSION);
		instance.isRtl = MetaDataReader.readBoolean(appInfo, ComponentType.DICT, index, 
				MetaKey.IS_RTL);
		instance.fullNames = MetaDataReader.readMap(appInfo, ComponentType.DICT, index, 
				MetaKey.NAME_FULL);
		instance.shortNames = MetaDataReader.readMap(appInfo, ComponentType.DICT, index, 
				MetaKey.NAME_SHORT);
		instance.languageNames = MetaDataReader.readMap(appInfo, ComponentType.DICT, index, 
				MetaKey.LANGUAGE_NAME);
		instance.pairFullNames = MetaDataReader.readMap(appInfo, ComponentType.DICT, index, 
				MetaKey.LANGUAGES_PAIR_NAME_FULL);
		instance.pairShortNames = MetaDataReader.readMap(appInfo, ComponentType.DICT, index, 
				MetaKey.LANGUAGES_PAIR_NAME_SHORT);
		instance.authorNames = MetaDataReader.readMap(appInfo, ComponentType.DICT, index, 
				MetaKey.AUTHOR_NAME);
		instance.authorWeb = MetaDataReader.readMap(appInfo, ComponentType.DICT, index, 
				MetaKey.AUTHOR_WEB);
		instance.productNames = MetaDataReader.readMap(appInfo, ComponentType.DICT, index, 
				MetaKey.PRODUCT_NAME);
		instance.imageTranslationSupported = MetaDataReader.readBoolean(appInfo, 
				ComponentType.DICT, index, MetaKey.TRANSLATION_AS_IMAGE_SUPPORTED);
		instance.textTranslationSupported = MetaDataReader.readBoolean(appInfo, ComponentType.DICT, 
				index, MetaKey.TRANSLATION_AS_TEXT_SUPPORTED);
		
		// A morphology is created only when this index's morphology ID is present and not blank,
		// and only after every dictionary field is set.
		if (MetaDataReader.hasValue(appInfo, ComponentType.MORPHO, index, MetaKey.ID)) {
			instance.morphology = new Morphology(instance, appInfo);
		}
	}
	
	private void buildLanguagePair() {
		// Without a fallback, both sides of the pair use this dictionary's language.
		languagePair = new LanguagePair(Language.fromCode(languageCode), 
				Language.fromCode(hasFallback() ? fallback.languageCode : languageCode));
		
		if (morphology != null) {
			// The morphology works on the source language of the pair.
			morphology.setLanguage(languagePair.from);
		}
	}

	/**
	 * Returns languages of the dictionary.
	 */
	public final LanguagePair getLanguagePair() {
		return languagePair;
	}

	/**
	 * Starts translation of the passed <code>word</code>.
	 * @param word the word to translate
	 */
	public final void startTranslation(String word) {
		Context context = this.context;
		
		if (word == null) {
			throw new IllegalArgumentException("\"word\" param must not be null");
		}
		
		// The action is the dictionary package name plus ".StartTranslateActivity", for example
		// "a.b.StartTranslateActivity".
		String actionString = packageName + ".StartTranslateActivity";
		Intent intent = new Intent(actionString);
		
		intent.putExtra("value", word);
		// The query names the dictionary by className, so a package that declares two dictionaries
		// can tell which one is meant.
		intent.putExtra("query", Uri.parse("query://translate/?dictId=" + className).toString());
		
		try {
			// This describes the calling app, not the dictionary; if its package info can't be
			// read, the error is logged and the intent is still sent without the "client" extra.
			PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(
					this.context.getPackageName(), 0);
			
			StringBuilder uriBuilder = new StringBuilder();
			
			uriBuilder.append("client://open dictionary api/?packageName=");
			uriBuilder.append(packageInfo.packageName);
			uriBuilder.append("&versionCode=");
			uriBuilder.append(packageInfo.versionCode);
			uriBuilder.append("&versionName=");
			uriBuilder.append(packageInfo.versionName);
			uriBuilder.append("&open_dictionary_api_version_code=4");
			uriBuilder.append("&open_dictionary_api_version_name=1.2.3");
			
			intent.putExtra("client", Uri.parse(uriBuilder.toString()).toString());
		} catch (Exception e) {
			Log.e("Open Dictionary API", "[" + this.context.getPackageName() + 
					"] Can't get a package info of \"" + 
					this.context.getPackageName() + "\"", e);
		}
		
		// An exception from startActivity, such as ActivityNotFoundException when nothing handles
		// the action, propagates to the caller.
		context.startActivity(intent);
	}
	
	/**
	 * Returns <code>true</code> if the dictionary is paired with another dictionary.
	 */
	public final boolean hasFallback() {
		return fallback != null;
	}
	
	/**
	 * Returns the paired dictionary, or <code>null</code> if there is none.
	 */
	public final DictionaryInfo getFallback() {
		return fallback;
	}

	/**
	 * Checks if the morphology component is installed for the dictionary.
	 * @return <code>true</code> if it is, <code>false</code> otherwise
	 */
	public final boolean hasMorphology() {
		return morphology != null;
	}
	
	/**
	 * Returns {@link Morphology} component of the dictionary.
	 */
	public final Morphology getMorphology() {
		return morphology;
	}
	
	/**
	 * Two dictionaries are equal when their package and dictionary ids match.
	 */
	@Override
	public final boolean equals(Object component) {
		// Anything that is not a DictionaryInfo, null included, is compared by identity and so
		// gives false.
		return component instanceof DictionaryInfo ? 
				componentId.equals(((DictionaryInfo)component).componentId) :
					component == this;
	}

	/**
	 * Returns package name of the dictionary.
	 */
	public final String getPackageName() {
		return packageName;
	}
	
	/**
	 * Returns dictionary hash code
	 */
	@Override
	public final int hashCode() {
		return componentId.hashCode();
	}
	
	@Override
	/**
	 * Returns the most prefered dictionary name based on current language.
	 */
	public final String toString() {
        // Looks up fullNames by the default locale's language code, such as "en", then falls back
        // to the "default" entry; the result is null if neither entry exists.
        Locale locale = Locale.getDefault();
        String lc = locale == null ? null : locale.getLanguage();
        String name = (String) fullNames.get(lc);
        
        return (name == null) ? (String)fullNames.get("default") : name;
	}
}
