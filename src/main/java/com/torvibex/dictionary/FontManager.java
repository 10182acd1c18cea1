/*
 * Maps font names with italic and bold flags to bundled font files, loads those files as cached
 * Typeface objects, and builds CSS @font-face rules. The static fontTable is filled once; findFont
 * searches it with fallbacks. buildFontFaceCss asks BrandConfig for each script's fonts and emits
 * one rule per distinct key. setCustomFont uses loadTypeface and reflection to replace a static
 * Typeface field.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import com.evrivo.branding.BrandConfig;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class FontManager
{
	/**
	 * Lookups rely on FontKey.compareTo rather than equals or hashCode; putting the same key twice
	 * replaces the earlier value.
	 */
	private static Map fontTable = new TreeMap();

	static
	{
		// Families with fewer than four entries rely on findFont for missing styles. For example,
		// LyonTextApp has no bold italic, so a findAny lookup for it falls back to its italic
		// entry.
		fontTable.put(new FontKey("DejaVuSans", false, false), new FontInfo("DejaVuSans", "DejaVuSans.ttf", "DejaVu Sans")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("Augean", false, false), new FontInfo("Augean", "Augean.ttf", "Augean")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("1234SansRegular", false, false), new FontInfo("1234SansRegular", "1234 Sans_regular.ttf", "1234 Sans")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("Gentium", false, false), new FontInfo("Gentium", "GenR102.ttf", "Gentium")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("Trajectum", false, false), new FontInfo("Trajectum", "Trajectum.ttf", "Trajectum")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("AtlasGroteskApp", false, false), new FontInfo("AtlasGroteskApp", "AtlasGroteskApp-Regular.ttf", "Atlas Grotesk App Regular")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("AtlasGroteskApp", false, true), new FontInfo("AtlasGroteskApp", "AtlasGroteskApp-Medium.ttf", "Atlas Grotesk App Medium")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("LyonTextApp", false, false), new FontInfo("LyonTextApp", "LyonTextApp-Regular.ttf", "Lyon Text App Regular")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("LyonTextApp", true, false), new FontInfo("LyonTextApp", "LyonTextApp-RegularItalic.ttf", "Lyon Text App Regular")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("LyonTextApp", false, true), new FontInfo("LyonTextApp", "LyonTextApp-Semibold.ttf", "Lyon Text App Semibold")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("SourceSansPro", false, false), new FontInfo("SourceSansPro", "SourceSansPro.ttf", "Source Sans Pro")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("SourceSansPro", false, true), new FontInfo("SourceSansPro", "SourceSansPro-Bold.ttf", "Source Sans Pro")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("SourceSansPro", true, false), new FontInfo("SourceSansPro", "SourceSansPro-It.ttf", "Source Sans Pro")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("SourceSansPro", true, true), new FontInfo("SourceSansPro", "SourceSansPro-BoldIt.ttf", "Source Sans Pro")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("Charis SIL", false, false), new FontInfo("Charis SIL", "CharisSILR.ttf", "Charis SIL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("Charis SIL", false, true), new FontInfo("Charis SIL", "CharisSILB.ttf", "Charis SIL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("Charis SIL", true, false), new FontInfo("Charis SIL", "CharisSILI.ttf", "Charis SIL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fontTable.put(new FontKey("Charis SIL", true, true), new FontInfo("Charis SIL", "CharisSILBI.ttf", "Charis SIL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Maps a font file name to its loaded Typeface so each asset is read once. A null result is
	 * not stored, so the next call tries again.
	 */
	private static Map typefaceCache = new TreeMap();

	/**
	 * Reads the file from the assets' fonts folder only on a cache miss. For example,
	 * "GenR102.ttf" is loaded from fonts/GenR102.ttf once and reused afterwards.
	 */
	public static Typeface loadTypeface(AssetManager assets, String fontFile)
	{
		Typeface tf = (Typeface)typefaceCache.get(fontFile);
		if (tf == null)
		{
			tf = Typeface.createFromAsset(assets, "fonts/" + fontFile); //$NON-NLS-1$
			if (tf != null)
				typefaceCache.put(fontFile, tf);
		}
		return tf;
	}

	private static FontInfo lookupFont(String script, boolean isItalic, boolean isBold)
	{
		FontKey key = new FontKey(script, isItalic, isBold);
		return (FontInfo)fontTable.get(key);
	}

	/**
	 * Tries the exact style first. With findAny set, bold italic falls back to italic and then
	 * bold, and any style then falls back to regular. A name with no regular entry is retried as
	 * DejaVuSans with the same flags. Without findAny, a miss returns null.
	 */
	public static FontInfo findFont(String script, boolean isItalic, boolean isBold, boolean findAny)
	{
		FontInfo result = lookupFont(script, isItalic, isBold);
		if ((result == null) && findAny)
		{
			if (isItalic && isBold)
			{
				result = lookupFont(script, true, false);
				if (result == null)
					result = lookupFont(script, false, true);
			}
			if (result == null)
				result = lookupFont(script, false, false);
			// The name check ends the recursion, because DejaVuSans has a regular entry. For
			// example, an unknown name with italic set finds no italic or regular entry, retries
			// DejaVuSans italic, misses, and returns DejaVuSans regular.
			if (result == null && !script.equals("DejaVuSans")) //$NON-NLS-1$
				result = findFont("DejaVuSans", isItalic, isBold, true); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * A null array is treated as the single script 0. j runs from 0 to 3, so for j = 3 both flags
	 * are set.
	 */
	public static String buildFontFaceCss(int[] scripts)
	{
		if (scripts == null)
			scripts = new int[] { 0 };
		StringBuilder sb = new StringBuilder();
		// Holds keys built from the returned font name and style, so scripts that share a font
		// emit its rule only once.
		Set set = new TreeSet();
		for (int script : scripts)
		{
			// every combination of italic (bit 0) and bold (bit 1)
			for (int j = 0; j < 4; j++)
			{
				boolean isItalic = (j & 1) != 0;
				boolean isBold = (j & 2) != 0;
				FontInfo fi = BrandConfig.getInstance().getSourceFont(script, isItalic, isBold, false);
				if (fi != null)
				{
					FontKey fk = new FontKey(fi.name, isItalic, isBold);
					if (!set.contains(fk))
					{
						set.add(fk);
	    				StringBuilder sb2 = new StringBuilder();
	    				// The rule's family comes from fi.family and its url from fi.fileName
	    				// under the asset fonts folder; weight and style follow the loop flags.
	    				// For j = 3, the rule says font-weight: bold and font-style: italic.
	    				String name = fi.family;
	    				String path = fi.fileName;
	    				sb2.append("@font-face {"); //$NON-NLS-1$
	    				sb2.append(String.format("\tfont-family: '%s';", name)); //$NON-NLS-1$
	    				sb2.append(String.format("\tsrc: url('file:///android_asset/fonts/%s');", path)); //$NON-NLS-1$
	    				if (!isBold)
	    					sb2.append("\tfont-weight: normal;"); //$NON-NLS-1$
	    				else
	    					sb2.append("\tfont-weight: bold;"); //$NON-NLS-1$
    					if (!isItalic)
    						sb2.append("\tfont-style: normal;"); //$NON-NLS-1$
    					else
    						sb2.append("\tfont-style: italic;"); //$NON-NLS-1$
    					sb2.append("\tfont-variant: normal;"); //$NON-NLS-1$
	    				// Each rule ends with a newline, so the result has one rule per line.
	    				sb2.append("}\n"); //$NON-NLS-1$
	    				String strfont = sb2.toString();
						sb.append(strfont);
					}
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Loads the font through the shared cache and writes it by reflection into the named static
	 * field of Typeface, replacing that field's value for later readers.
	 */
	public static void setCustomFont(Context ctx, String fieldName, String fontFile)
	{
		try
		{
			Typeface tf = loadTypeface(ctx.getAssets(), fontFile);
			final Field field = Typeface.class.getDeclaredField(fieldName);
		    // setAccessible allows the write even when the field is not public. Passing null as
		    // the target works only because the field is static.
		    field.setAccessible(true);
		    field.set(null, tf);
		    Log.e(FontManager.class.getSimpleName(), "Successfully set custom font " + fontFile + " instead of " + fieldName);
		}
		catch (Exception e)
		{
		    // Any failure, such as a missing field or asset, is logged with its exception and
		    // leaves the field unchanged.
		    Log.e(FontManager.class.getSimpleName(), "Can not set custom font " + fontFile + " instead of " + fieldName, e);
		}
	}
}
