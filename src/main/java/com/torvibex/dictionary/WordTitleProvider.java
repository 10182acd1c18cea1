/*
 * Hint provider that picks a find-on-page label: the true variant when the app type is DICTIONARY,
 * a current word exists and the brand config reports it not hidden, and the false variant
 * otherwise.
 */
package com.torvibex.dictionary;

import android.content.Context;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.DictionaryType;
import com.evrivo.core.WordItem;

final class WordTitleProvider implements HintProvider
{
	final TranslationFragment fragment;
	private final boolean hasDictionary;

	WordTitleProvider(TranslationFragment translationfragment)
	{
		fragment = translationfragment;
		// The dictionary type is detected once, at construction, and not on each hint request.
		hasDictionary = DictionaryType.detectCurrent() == DictionaryType.DICTIONARY;
	}

	public final String getHint(Context context)
	{
		WordItem worditem = null;
		// When the controller is null the word stays null, and the false variant is returned.
		if (fragment.translationController != null)
		{
			worditem = fragment.translationController.getCurrentWord();
		}
		if (hasDictionary && worditem != null && BrandConfig.getInstance().isNotHidden(worditem))
		{
			return BrandConfig.getInstance().getFindOnPageLabel(context, true);
		} else
		{
			return BrandConfig.getInstance().getFindOnPageLabel(context, false);
		}
	}
}
