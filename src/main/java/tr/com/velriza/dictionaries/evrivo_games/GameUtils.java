/*
 * Helpers the word games share to reach the engine's dictionaries, find a stored word in them and
 * turn an item into the text shown. findWordForLanguage is the main path. For languages in
 * JNIEngine.markedLanguages it looks the word up by all its fields through findWordIndex,
 * otherwise by text. It then replaces the item's word with the stripped form from getHeadword.
 * isGameInstalled checks the download state of the game type that DictionaryType.findGame picks
 * for the product.
 */
package tr.com.velriza.dictionaries.evrivo_games;

import android.view.View;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.WordList;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.List;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.engine.RandomWordPicker;

/**
 * Helpers of the word games: the dictionary that holds the words of a language, and the text of
 * a word as the games show and store it.
 */
public final class GameUtils {

    private GameUtils() {
    }

    /**
     * The word-form dictionary opened for the language code in the current engine; null when the
     * product has none for it.
     */
    public static Dictionary getDictionary(String language) {
        // Goes through LaunchApplication's singleton, so it reads whichever engine is current at
        // call time.
        return LaunchApplication.getInstance().getEngineController().getEngine().getDictionaryByName(language);
    }

    /**
     * Index of the word whose fields equal the given values, field 0 taking the first value, field
     * 1 the second and so on; -1 when there is none. Without exact, a word found by the first
     * value alone is accepted too.
     */
    public static int findWordIndex(Dictionary dictionary, List<String> fields, boolean exact) {
        // Field ids are simply positions 0..n-1; e.g. ["Haus", "n"] asks for field 0 = "Haus" and
        // field 1 = "n".
        int[] fieldIds = new int[fields.size()];
        String[] values = new String[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            fieldIds[i] = i;
            values[i] = fields.get(i);
        }
        int index = dictionary.findWordByFieldIds(fieldIds, values);
        // The text fallback runs only on a miss, only when exact is false and only if a first
        // value exists; for an empty list the engine's result is returned unchanged.
        if (index < 0 && !exact && values.length > 0) {
            index = dictionary.findWordByText(values[0]);
        }
        return index;
    }

    /**
     * The headword of the item without the syllable marks (bullet, middle dot) the engine puts in
     * its text; null for an item without a word.
     */
    public static String getHeadword(WordItem item, Dictionary dictionary) {
        String word = item.getWord();
        return word == null ? null : RandomWordPicker.stripBullets(word);
    }

    /**
     * The text a game shows for the item; null when there is no item or it has no word.
     */
    public static String getWordText(WordItem item, Dictionary dictionary) {
        return item == null ? null : getHeadword(item, dictionary);
    }

    /**
     * The game word base of the type is in the assets or downloaded for the product.
     */
    public static boolean isGameInstalled(Dictionary2 product, DictionaryType type) {
        // A null type (no game for the language) yields false without asking DownloadManager; any
        // state other than ASSETS or DOWNLOADED also yields false.
        return type != null && DownloadManager.getInstance().getDownloadState(product, type)
                .isAnyOf(DictionaryStatus.ASSETS, DictionaryStatus.DOWNLOADED);
    }

    /**
     * The game of the product for the language code is installed; false when the product has no
     * game for it.
     */
    public static boolean isGameInstalled(Dictionary2 product, String language) {
        return isGameInstalled(product, DictionaryType.findGame(product, language));
    }

    /**
     * The item of a stored game word (its fields encoded as in the word lists). In the languages
     * whose words are marked, the word is found by all its fields; otherwise by its text.
     */
    public static WordItem findWordForLanguage(Dictionary dictionary, String word, String language) {
        WordItem item;
        if (JNIEngine.markedLanguages.contains(Language.fromCode(language))) {
            // The stored string is decoded into fields and searched with exact set to true, so
            // there is no text fallback; a miss passes -1 on to buildItemWithOptions.
            item = dictionary.buildItemWithOptions(null, findWordIndex(dictionary, WordList.decodeFields(word), true), false, false);
        } else {
            // Here the stored string itself is the lookup text, with no index given (-1).
            item = dictionary.buildItemWithOptions(word, -1, false, false);
        }
        if (item != null) {
            // The item's word is overwritten with its stripped headword, so callers see it without
            // syllable marks; a null item is returned as is.
            item.setWord(getHeadword(item, dictionary));
        }
        return item;
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
