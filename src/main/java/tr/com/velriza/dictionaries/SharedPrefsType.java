/*
 * Names the app's preference files by short codes and opens them. Multi-process mode is used when
 * test mode is on or the caller asks for it.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.dictionary.LaunchApplication;

public enum SharedPrefsType {

	BuyState("bs"),
	ProductState("ps"),
	Bases("b"),
	Catalog("c"),
	Drawer("d"),
	Flashcards("f"),
	HideBlocks("hb"),
	HistoryFavorites("hf"),
	Themes("t"),
	Spelling("s");
	
	/**
	 * Used directly as the preference file name.
	 */
	private String code;
	private static boolean testMode;
	private static boolean debugMode;
	
	private SharedPrefsType(String code) {
		
		this.code = code;
	}
	
	public static SharedPreferences getPrefs(Context context, SharedPrefsType type) {
		
		return getPrefs(context, type, false);
	}
	
	public static SharedPreferences getPrefs(Context context, SharedPrefsType type, boolean mayBeUsedByOtherProcess) {
		// For example, Themes in test mode opens file t with MODE_MULTI_PROCESS; with test mode
		// off and no multi-process request, it opens with MODE_PRIVATE.
		return context.getSharedPreferences(type.code, 
				testMode || mayBeUsedByOtherProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
	}
	
	public final SharedPreferences getPrefs() {
		// Uses the application instance as the context, so callers need no context of their own.
		return getPrefs(LaunchApplication.getInstance(), this);
	}
	
	/**
	 * Once enabled, test mode stays on for the process, since nothing here resets it.
	 */
	public static void enableTestMode() {

		testMode = true;
	}
	
	public static boolean isTestMode() {

		return testMode;
	}

	/**
	 * Only stores the flag; within these files it is read only through isDebugMode.
	 */
	public static void enableDebugMode() {
		
		debugMode = true;
	}

	public static boolean isDebugMode() {

		return debugMode;
	}
}
