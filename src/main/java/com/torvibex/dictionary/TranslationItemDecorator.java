/*
 * Word filter that copies the translation state's label onto the item as its transcription when
 * the label is non-empty. It changes and returns the same item rather than a copy.
 */
package com.torvibex.dictionary;

import android.text.TextUtils;

import com.evrivo.core.WordItem;
import com.evrivo.core.WordItemFilter;
import com.evrivo.translation.ListLinkState;

final class TranslationItemDecorator implements WordItemFilter {
   final WordsFragmentCald fragment;
   final ListLinkState translation;

   TranslationItemDecorator(WordsFragmentCald fragment, ListLinkState translation) {
      this.fragment = fragment;
      this.translation = translation;
   }

   @Override
   public final WordItem filter(WordItem item) {
      if(!TextUtils.isEmpty(this.translation.label)) {
         item.setTranscription(this.translation.label);
      }

      return item;
   }
}
