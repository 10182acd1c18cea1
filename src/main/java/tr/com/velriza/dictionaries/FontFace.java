/*
 * Describes one font face with immutable CSS-style fields: family, generic family, weight, style
 * and asset file name. It loads the matching Typeface from the application's assets on demand.
 */
package tr.com.velriza.dictionaries;

import android.graphics.Typeface;

import com.torvibex.dictionary.FontManager;
import com.torvibex.dictionary.LaunchApplication;

/**
 * One face of a font shipped in assets/fonts, described as a CSS @font-face: family, generic
 * family, weight and style.
 */
public final class FontFace {
    public final String family;
    public final String generic;
    public final String weight;
    public final String style;
    public final String fileName;

    public FontFace(String family, String generic, String weight, String style, String fileName) {
        this.family = family;
        this.generic = generic;
        this.weight = weight;
        this.style = style;
        this.fileName = fileName;
    }

    /**
     * Every call goes to FontManager with the application's AssetManager, so no Activity context
     * is needed. No Typeface is kept in this object, so any reuse is left to FontManager.
     */
    public Typeface typeface() {
        return FontManager.loadTypeface(LaunchApplication.getInstance().getAssets(), fileName);
    }
}
