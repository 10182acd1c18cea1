/*
 * Variant of the favourites parser that handles entries with a phrase differently. When a phrase
 * string is present, each lookup uses the word text and phrase together, and an item that cannot
 * be built or has source id -1 is skipped instead of failing the parse. Without a phrase it looks
 * up text and speech part, and replaces a flipped item with its root item.
 */
package com.evrivo.branding.favorites;

import android.text.TextUtils;

import com.evrivo.branding.DictionaryHost;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public final class PhraseWordsParser extends FavouritesXmlParser {

    public PhraseWordsParser(DictionaryHost callback, Dictionary dictionary) {
        super(callback, dictionary);
    }

    @Override
    protected final List readWords() throws SAXException {
        dictionary.selectList((Integer) wordListIndexes.get(language));
        String[] bodySpeechParts = this.speechPartText.split(",");
        
        List body = new ArrayList(bodySpeechParts.length);

        for (String bodySpeechPart : bodySpeechParts) {
            bodySpeechPart = bodySpeechPart.trim();
            int bodyWordIndex;

            // The phrase test sits inside the loop, so with a phrase the same text-and-phrase
            // lookup runs once per speech part; SpeechPart "noun, verb" means two lookups.
            if (TextUtils.isEmpty(this.phraseText)) {
                bodyWordIndex = dictionary.findWordByFields(wordText, bodySpeechPart, true);
            } else {
                bodyWordIndex = dictionary.findWordByTwoFields(wordText, phraseText);
            }

            if (bodyWordIndex >= 0) {                	
                WordItem item = dictionary.buildItemWithOptions(null, bodyWordIndex, false, false);
                // An item with source id -1 counts as a failed build: skipped when there is a
                // phrase, a parse error when there is not.
                if (item != null && item.getSourceId() != -1) {
                    if (TextUtils.isEmpty(this.phraseText))
                        if (!item.isFlipped())
                            body.add(item);
                        else {
                            // A flipped item is swapped for its root item. If the root is null or
                            // has source id -1, the entry is dropped without failing the parse.
                            item = dictionary.getRootItem(item);
                            if (item != null && item.getSourceId() != -1) {
                                body.add(item);
                            }
                        }
                    else
                        body.add(item);
                } else if (!TextUtils.isEmpty(this.phraseText))
                    continue;
                else
                    throw parseError();
                
            }
        }
        
        return body;
    }

}
