/*
 * Read-only branding with extras that treats marked East languages specially. When the current
 * product's source or target language is in JNIEngine.markedLanguages, a second display mode is
 * offered. For such a dictionary the list-migration check answers true once per dictionary id and
 * records that in the preferences. Finished word items are stored with their secondary text.
 */
package com.evrivo.branding;

import android.content.SharedPreferences;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.WordList;
import com.evrivo.wrappers.engine.JNIEngine;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.ThemeChooser;

/**
 * EastTable specific branding
 * 
 */
public final class EastTableBranding extends BrandConfig {

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public boolean hasExtras() {
		return true;
	}

	@Override
	public int[] defaultDisplayModes() {
		// East languages get the additional second mode
		if (JNIEngine.markedLanguages.contains(Language.fromCode(LaunchApplication
				.getCurrentProduct().langFrom))
				|| JNIEngine.markedLanguages.contains(Language.fromCode(LaunchApplication
						.getCurrentProduct().langTo))) {
			return new int[] { 0, 1 };
		}
		return new int[] { 0 };
	}

	/**
	 * Formats a single word.
	 */
	@Override
	public String getItemText(WordItem word) {
		String label = word.getWord();
		// Unfinished items keep the bare word; finished ones pack word and secondary text into one
		// string through WordList.encodeFields.
		if (word.isFinished()) {
			String[] arr = { word.getWord(), word.getSecondary() };
			label = WordList.encodeFields(arr);
		}
		return label;
	}

	/**
	 * Checks if there is a update for the table.
	 */
	@Override
	public boolean needsListMigration(SharedPreferences settings, Dictionary2 dictionary, String dictionaryId) {
		// For East languages the update is reported only once per dictionary
		boolean b;
		if (JNIEngine.markedLanguages.contains(Language.fromCode(dictionary.langFrom))
				|| JNIEngine.markedLanguages.contains(Language.fromCode(dictionary.langTo))) {
			// The check writes the flag itself, so a second call for the same dictionaryId returns
			// false; the write goes through apply(), which saves asynchronously.
			if (settings.contains("TABLE_EAST_ALREADY_UPDATED_PREFIX_"
					+ dictionaryId)) {
				b = false;
			} else {
				settings.edit().putBoolean(
						"TABLE_EAST_ALREADY_UPDATED_PREFIX_" + dictionaryId,
						true).apply();
				b = true;
			}
		} else {
			// Dictionaries with no marked language on either side use the base rule.
			b = super.needsListMigration(settings, dictionary, dictionaryId);
		}
		return b;
	}

	@Override
	public ThemeChooser getEngineHolder() {
		return null;
	}

	public boolean isOnline() {
		return true;
	}

}
