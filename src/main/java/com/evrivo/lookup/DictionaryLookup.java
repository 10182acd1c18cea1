/*
 * Wraps one opened dictionary and turns a word into an index in it, retrying with accents folded
 * away when the plain form is missing. lookupWord is the entry point. When it has a context item
 * and a wrapper that supports formats 11 and 3, it searches in context by part of speech and
 * display text; otherwise it does a plain search. The public lookup and info calls are
 * synchronized on this object, while close locks the wrapper instead. Every search failure,
 * including an IOException, comes back as -1.
 */
package com.evrivo.lookup;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;
import com.evrivo.errors.DictionaryInfo;
import com.evrivo.errors.ProtocolException;
import com.evrivo.wrappers.dictionary.DictionaryWrapper;

import java.io.IOException;
import java.util.regex.Pattern;

public final class DictionaryLookup {
    private final Language language;
    private final DictionaryWrapper dictionary;
    private final Pattern tabPattern = Pattern.compile("\t");
    /**
     * Derived from the pack code by the AppUtils helpers; DictionaryRegistry.getById matches
     * against this value.
     */
    private final int id;
    private final AccentFolder accentFolder;

    public DictionaryLookup(Language lang, String pack, DictionaryWrapper dict) {
        language = lang;
        id = AppUtils.reverseBytes(AppUtils.packFourChars(pack));
        dictionary = dict;
        accentFolder = new AccentFolder();
    }

    private int searchIndex(String word) {
        if (dictionary != null && word != null) {
            // The space conversion happens before any search, so the folded retry also works on
            // the converted text.
            word = AppUtils.convertToHtmlSpaces(word, false);
            try {
                if (language == Language.Chinese) {
                    // Chinese input may carry several tab-separated variants, which are tried in
                    // order, and the first index found wins. So for "a\tb" the index of b is
                    // returned only when a is missing.
                    String allvariants[] = tabPattern.split(word);
                    int indx = -1;
                    for (String v : allvariants) {
                        indx = dictionary.findWord(v);
                        if (indx != -1) return indx;
                    }
                    return indx;
                }
                int i = dictionary.findWord(word);
                // The folded retry runs only when the first search misses and the word contains a
                // Latin-1 accent, so an unaccented miss costs a single search.
                if (i == -1 && AccentFolder.indexOfAccent(word) != -1) {
                    i = dictionary.findWord(accentFolder.fold(word));
                }
                return i;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    private int searchIndexInContext(String word, String ctxPartofSpeech, String ctxWordTranslation) {
        if (dictionary != null && word != null) {
            word = AppUtils.convertToHtmlSpaces(word, false);
            try {
                // Uses the same miss-then-fold order as searchIndex and passes the context values
                // through unchanged; there is no tab-variant split here.
                int i = dictionary.findWordInContext(word, ctxPartofSpeech, ctxWordTranslation);
                if (i == -1 && AccentFolder.indexOfAccent(word) != -1) {
                    i = dictionary.findWordInContext(accentFolder.fold(word), ctxPartofSpeech, ctxWordTranslation);
                }
                return i;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public final int getId() {
        return id;
    }

    public final synchronized int wordIndexAt(int offset) {
        return dictionary.wordIndexAt(offset);
    }

    public final synchronized int lookupWord(WordItem ctx, String word) {
        int wordIndex;
        if (ctx != null) {
            if (dictionary.isSupportedFormat(11) && dictionary.isSupportedFormat(3)) {
                String ctxPartofSpeech = BrandConfig.getInstance().normalizeLabel(ctx.getPartOfSpeech());
                wordIndex = searchIndexInContext(word, ctxPartofSpeech, ctx.getDisplayText());
            } else {
                wordIndex = searchIndex(word);
            }
            // The context item is marked favorite only when an index was found, and never when ctx
            // is null.
            if (wordIndex != -1) {
                ctx.favorite();
            }
        } else {
            wordIndex = searchIndex(word);
        }
        return wordIndex;
    }

    public final synchronized DictionaryInfo getInfo() {
        return dictionary.getDictionaryInfo();
    }

    public final void close() {
        if (dictionary != null) {
            // A ProtocolException from closing is printed and otherwise ignored.
            synchronized (dictionary) {
                try {
                    dictionary.close();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final DictionaryWrapper getDictionary() {
        return dictionary;
    }
}
