/*
 * Variant of the favourites parser whose readWords still selects the cached word list for the
 * entry's language, but returns one empty WordItem per comma-separated speech part instead of
 * looking words up, so the host gets placeholders in the right number.
 */
package com.evrivo.branding.favorites;

import com.evrivo.branding.DictionaryHost;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

// read folder content, but returns words as blanks (non-filled)
public final class BlankWordsParser extends FavouritesXmlParser {
	
    public BlankWordsParser(DictionaryHost callback, Dictionary dictionary) {
        super(callback, dictionary);
    }

    @Override
    protected final List readWords()  {
        dictionary.selectList((Integer) wordListIndexes.get(language));
        String[] bodySpeechParts = this.speechPartText.split(",");
        
        List body = new ArrayList();

        // Each comma-separated part yields one blank item: "noun, verb" gives two and text with no
        // comma gives one.
        for (String bodySpeechPart : bodySpeechParts) {
            body.add(new WordItem());
        }

        return body;
    }

}
