/*
 * Abstract provider of brand texts, each looked up by a TextKey. The static helpers reach the
 * provider through the instance held by BrandConfig.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.widget.TextView;

import com.evrivo.branding.BrandConfig;

public abstract class TextResources {

	public abstract void init(Context context);

	public abstract boolean has(TextKey textKey);
	public abstract void fillView(TextKey textKey, TextView textView, Object... params);
	public abstract String format(TextKey textKey, Object... params);
	public abstract String getRaw(TextKey textKey);

	/**
	 * isAvailable and isReady perform the same check for a configured provider.
	 */
	public static boolean isAvailable() {
		return BrandConfig.getInstance().getTextResources() != null;
	}

	/**
	 * formatText, fillTextView and getRawText call the provider directly, so one must be
	 * configured. hasText instead returns false for a null key or a missing provider.
	 */
	public static String formatText(TextKey key, Object... args) {
		return BrandConfig.getInstance().getTextResources().format(key, args);
	}

	public static void fillTextView(TextKey key, TextView view, Object... args) {
		BrandConfig.getInstance().getTextResources().fillView(key, view, args);
	}

	public static boolean isReady() {
		return BrandConfig.getInstance().getTextResources() != null;
	}

	public static boolean hasText(TextKey textKey) {
		if (textKey == null)
			return false;
		TextResources resources = BrandConfig.getInstance().getTextResources();
		if (resources == null)
			return false;
		return resources.has(textKey);
	}

	public static String getRawText(TextKey key) {
		return BrandConfig.getInstance().getTextResources().getRaw(key);
	}
}
