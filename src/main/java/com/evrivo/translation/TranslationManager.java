/*
 * Checks whether a word item has an entry in the dictionary for its source language, and runs
 * translations off the caller's thread. findDictionary resolves the language code through the
 * application's engine and selects list 0. findWordIndex searches that list, and hasTranslation
 * and shouldHide test its result. translateAsync queues a TranslationTask on a single-thread
 * executor, so requests run one at a time in the order they were submitted.
 */
package com.evrivo.translation;

import android.text.TextUtils;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tr.com.velriza.dictionaries.Transformer;

public class TranslationManager {
    private static TranslationManager instance;
    private Executor executor;

    /**
     * Synchronized lazy creation makes concurrent first callers share one manager and therefore
     * one executor.
     */
    public static synchronized TranslationManager getInstance() {
        if (instance == null)
            instance = new TranslationManager();
        return instance;
    }

    private TranslationManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static boolean hasTranslation(WordItem item) {
        return findWordIndex(findDictionary(item.getSource().getFrom()), item) >= 0;
    }

    /** An item whose word the dictionary of its source language does not have is hidden. */
    public static boolean shouldHide(WordItem item) {
        return !hasTranslation(item);
    }

    public static boolean hasDictionary(Language language) {
        return findDictionary(language) != null;
    }

    static int findWordIndex(Dictionary dict, WordItem word) {
        int index = -1;

        if (dict != null) {
            // A match found with the flag set to true is returned unchanged.
            index = dict.findWordByFields(word.getWord(), word.getPartOfSpeech(), true);

            if (index == -1) {
                // On a miss, the search is retried with the flag false, and that hit is kept only
                // if the entry's list-3 text is empty and its text matches the word.
                index = dict.findWordByFields(word.getWord(), word.getPartOfSpeech(), false);

                String ftext = dict.getWordText(index);
                String epfield = dict.getWordTextInList(index, 3);

                if (!TextUtils.isEmpty(epfield)) {
                    index = -1;
                } else {
                    boolean exp = false;
                    String word_text = word.getWord();

                    // When both texts compare equal to the empty string, the match falls back to
                    // an equality check on the texts lowercased in the English locale.
                    if (dict.compareTexts(ftext, "") == 0 && dict.compareTexts(word_text, "") == 0) {
                        exp = TextUtils.equals(ftext.toLowerCase(Locale.ENGLISH), word_text.toLowerCase(Locale.ENGLISH));
                    } else {
                        exp = dict.compareTexts(ftext, word_text) == 0;
                    }

                    if (!exp)
                        index = -1;
                }
            }
        }

        return index;
    }

    static Dictionary findDictionary(Language language) {
        Dictionary dictionary = LaunchApplication.getInstance().getEngineController().getEngine()
                .getDictionaryByName(language.code);

        return (dictionary == null) ? null : dictionary.selectList(0);
    }

    public final void translateAsync(WordItem word, Transformer callback) {
        // Returns at once; the callback is invoked later on the executor thread.
        executor.execute(new TranslationTask(this, word, callback));
    }
}
