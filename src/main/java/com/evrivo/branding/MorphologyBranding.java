/*
 * Branding built around word lists whose names start with WAHRIG. List titles collapse such a name
 * to that prefix, and the subtitle carries the rest. Word items are encoded as word plus gloss,
 * and HTML styling strings for link colour, background and font size are supplied. Mail intents
 * from the base class get a localized subject when the article ids contain no question mark.
 */
package com.evrivo.branding;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.WordList;
import com.evrivo.errors.DictionaryInfo;

import java.util.Locale;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

/**
 * Branding with a morphology title and a custom share subject.
 * 
 * 
 */
public final class MorphologyBranding extends BrandConfig {

	@Override
	public boolean hasSubtitle() {
		return true;
	}

	@Override
	public String getListTitle(Dictionary dict, Context context) {
		String label = dict.getCurrentWordList().getListName();
		// For example, "WAHRIG Extra" is titled "WAHRIG"; names without the prefix pass through
		// unchanged.
		if (label.startsWith("WAHRIG")) {
			label = "WAHRIG";
		}
		return label;
	}

	@Override
	public String backgroundColor() {
		return "transparent";
	}

	@Override
	public String baseFontSize() {
		return "14pt";
	}

	@Override
	public boolean showsDivider() {
		return true;
	}

	@Override
	public boolean usesCustomTheme() {
		return true;
	}

	@Override
	public String getSubtitle(Dictionary dict, Context context) {
		String version = null;
		String fullName = dict.getCurrentWordList()
				.getListName();
		if (fullName.startsWith("WAHRIG")) {
			// substring(6) skips the six letters of WAHRIG, so "WAHRIG Extra" gives "Extra" after
			// trim. Names without the prefix yield a null subtitle.
			version = fullName.substring(6).trim();
		}
		return version;
	}

	@Override
	public String getItemText(WordItem wordItem) {
		String[] arr = new String[] { wordItem.getWord(),
				wordItem.getGloss() };
		return WordList.encodeFields(arr);
	}

	@Override
	public boolean hasNotifications() {
		return true;
	}

	@Override
	public Boolean isStarred() {
		return true;
	}

	@Override
	public Boolean defaultFlag() {
		return true;
	}

	@Override
	public String getMorphTitle(Context context, DictionaryInfo dictionaryInfo) {
		// German device locales get the _lsch variant of the title resource; either one is
		// formatted with the localized morphology title.
		return context.getString(
				Locale.getDefault().getLanguage().equals("de") ? R.string.shdd_translate_morph_title_lsch
						: R.string.shdd_translate_morph_title,
				DictionaryUtils.getLocalizedString("wahrig_morpho_title"));
	}

	@Override
	public String getLinkColor(boolean installed) {
		String white = " white";
		// Screens of 480 dpi and above get a thinner, darker outline: 0.7px in #747474 instead of
		// 1px in #9f9f9f.
		String shadow = LaunchApplication.getAppResources()
				.getDisplayMetrics().densityDpi >= 480 ? "0.7px"
				: "1px";
		String shadowColor = LaunchApplication.getAppResources()
				.getDisplayMetrics().densityDpi >= 480 ? "#747474"
				: "#9f9f9f";
		// The CSS fragment starts with the colour white, then a text-shadow with eight offsets,
		// four sides and four diagonals, that draw an outline around the text.
		return white + "; " + "text-shadow: 0 " + shadow + " " + shadowColor
				+ ", " + shadow + " 0 " + shadowColor + ", -" + shadow + " 0 "
				+ shadowColor + ", 0 -" + shadow + " " + shadowColor + ", "
				+ shadow + " " + shadow + " " + shadowColor + ", -" + shadow
				+ " -" + shadow + " " + shadowColor + ", -" + shadow + " "
				+ shadow + " " + shadowColor + ", " + shadow + " -" + shadow
				+ " " + shadowColor;
	}

	@Override
	public boolean useMorphology() {
		return true;
	}

	@Override
	public int[] defaultDisplayModes() {
		return new int[] { 0, 2 };
	}

	@Override
	public Intent createMailIntent(Context context, String articleIds) {
		Intent intent = super.createMailIntent(context, articleIds);
		// Ids containing a question mark leave the intent as the base class built it. Otherwise
		// the subject combines the product names, joined by spaces with HTML decoded, and the
		// current version name.
		if (!articleIds.contains("?")) {
			String subject = DictionaryUtils.getLocalizedString(
					"about_title_wahrig", new Object[] { Html.fromHtml(LaunchApplication
							.getCurrentProduct().getNamesJoined(" ")), DictionaryUtils
							.currentVersionName() });
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		return intent;
	}

	@Override
	public boolean hasAltLayout() {
		return true;
	}
}
