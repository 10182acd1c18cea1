package tr.com.velriza.dictionaries;

import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import com.torvibex.dictionary.LaunchApplication;

import java.util.HashMap;

/**
 * Per-dictionary list of the labelled blocks shown (uncovered), stored as "a;b;" under "unc_" plus
 * the name. There is one cached instance per dictionary, and observers are notified through
 * hideSettingsUri.
 */
public final class HiddenBlocks {
	private static final SharedPreferences prefs = SharedPrefsType.getPrefs(LaunchApplication.getInstance(), SharedPrefsType.HideBlocks);
	private static final HashMap instances = new HashMap();
	private final String prefKey;
	private String hiddenList;

	public static final Uri hideSettingsUri = Uri.parse("content://" + LaunchApplication.getInstance().getPackageName() + "/hide_settings");

	private HiddenBlocks(Dictionary2 dictionary) {
		prefKey = "unc_" + dictionary.name;
		hiddenList = prefs.getString(prefKey, "");
	}

	public static HiddenBlocks forProduct(Dictionary2 dictionary) {
		if (!instances.containsKey(dictionary)) {
			instances.put(dictionary, new HiddenBlocks(dictionary));
		}
		return (HiddenBlocks) instances.get(dictionary);
	}

	public static void registerObserver(ContentObserver observer) {
		LaunchApplication.getInstance().getContentResolver().registerContentObserver(hideSettingsUri, false, observer);
	}

	public final String getHiddenList() {
		return hiddenList;
	}

	/**
	 * hidden=true removes the block from the list of blocks shown, and false appends it (the
	 * hide-blocks scripts show only the listed blocks). The stored list is rewritten only when it
	 * changes, but a change notification is always sent.
	 */
	public final void setHidden(String block, boolean hidden) {
		if (hidden) {
			if (isHidden(block)) {
				hiddenList = (";" + hiddenList).replace(";" + block + ";", ";").substring(1);
				prefs.edit().putString(prefKey, hiddenList).commit();
			}
		} else {
			if (!isHidden(block)) {
				hiddenList = hiddenList + block + ";";
				prefs.edit().putString(prefKey, hiddenList).commit();
			}
		}
		LaunchApplication.getInstance().getContentResolver().notifyChange(hideSettingsUri, null);
	}

	/**
	 * An empty or null block is never reported as listed.
	 */
	public final boolean isHidden(String block) {
		if (!TextUtils.isEmpty(block)) {
			for (String hiddenBlock : hiddenList.split(";")) {
				if (block.equals(hiddenBlock)) {
					return true;
				}
			}
		}
		return false;
	}
}
