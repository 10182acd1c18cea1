/*
 * Applies typefaces to text views only when no brand text provider existed at class load.
 */
package tr.com.velriza.dictionaries;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TypefaceUtils {

	private static boolean applyTypefaces;

	static {
		// Decided once in the static initializer, so a provider configured later does not change
		// it.
		applyTypefaces = !TextResources.isAvailable();
	}
	
	public static void setTypeface(TextView textView, Typeface mainTypeface) {
		if (!applyTypefaces) return;
		textView.setTypeface(mainTypeface);
	}
	
	public static void setTypefaceStyle(TextView textView, Typeface mainTypeface, int style) {
		if(!applyTypefaces) return;
		textView.setTypeface(mainTypeface, style);
	}
}
