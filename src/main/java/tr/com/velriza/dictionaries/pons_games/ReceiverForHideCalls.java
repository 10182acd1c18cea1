/*
 * Handles a broadcast whose sendaction extra names one of three commands prefixed with the app
 * package name, and rewrites the current product's two game word files. The set-one and
 * set-several commands load the word list at the deepest index path the search resolves and write
 * one or six entries as JSON to the first file. Both of those commands, and the clear command,
 * write an empty JSON array to the second file; clear also empties the first.
 */
package tr.com.velriza.dictionaries.pons_games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tr.com.velriza.dictionaries.engine.DictionaryEntry;
import tr.com.velriza.dictionaries.engine.DictionarySearch;
import tr.com.velriza.dictionaries.engine.GameEngineLoader;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsFileHelper;

public class ReceiverForHideCalls extends BroadcastReceiver {

    /**
     * Copied from the current product at the start of each accepted onReceive, before either save
     * method reads them.
     */
    private String dictionaryName, sourceLanguage, targetLanguage;

    /**
     * Writes the first entry of the deepest searchable list as the only selected word.
     */
    private void saveOneWord() {
        DictionarySearch wordsSearch = GameEngineLoader.forWords(sourceLanguage, targetLanguage);
        List<DictionaryEntry> wordList =  new ArrayList();
        // An empty path checks whether the search returns anything at all; when it returns null,
        // nothing is written.
        if (wordsSearch.search(new ArrayList<Integer>()) != null) {
            List<Integer> indexPath = new ArrayList<>();
            // Descends by appending 0 until search returns null, then drops the last 0. If [] and
            // [0] resolve but [0,0] does not, the loop stops at [0,0] and the path becomes [0].
            while (wordsSearch.search(indexPath) != null) {
                indexPath.add(0);
            }
            indexPath.remove(indexPath.size() - 1);
            // The list is loaded before close, and everything after this uses only wordList.
            wordList.addAll(wordsSearch.search(indexPath));
            wordsSearch.close();


            JSONArray selectedWords = new JSONArray();
            JSONArray userWords = new JSONArray();

            // Two file paths for this product: the first receives the selected words, the second
            // the user word array.
            Pair<String, String> pathsOfPairsFiles = SettingsFileHelper.loadSettings(dictionaryName);

            // Needs a non-empty list; get(0) on an empty one throws IndexOutOfBoundsException
            // before either file is written.
            selectedWords.put(wordList.get(0).toJson(sourceLanguage, targetLanguage));
            AppUtils.writeTextToFile(selectedWords.toString(), pathsOfPairsFiles.first);
            AppUtils.writeTextToFile(userWords.toString(), pathsOfPairsFiles.second);
        }
    }
    private void saveSeveralWords() {
        DictionarySearch wordsSearch = GameEngineLoader.forWords(sourceLanguage, targetLanguage);
        List<DictionaryEntry> wordList =  new ArrayList();
        if (wordsSearch.search(new ArrayList<Integer>()) != null) {
            List<Integer> indexPath = new ArrayList<>();
            while (wordsSearch.search(indexPath) != null) {
                indexPath.add(0);
            }
            indexPath.remove(indexPath.size() - 1);
            wordList.addAll(wordsSearch.search(indexPath));
            wordsSearch.close();


            JSONArray selectedWords = new JSONArray();
            JSONArray userWords = new JSONArray();

            Pair<String, String> pathsOfPairsFiles = SettingsFileHelper.loadSettings(dictionaryName);

            // Takes the first six entries in search order; with fewer than six, get throws before
            // either file is written.
            for (int i = 0; i < 6; i++) {
                selectedWords.put(wordList.get(i).toJson(sourceLanguage, targetLanguage));
            }
            AppUtils.writeTextToFile(selectedWords.toString(), pathsOfPairsFiles.first);
            AppUtils.writeTextToFile(userWords.toString(), pathsOfPairsFiles.second);
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getExtras().getString("sendaction");
        String initialAction = LaunchApplication.getContext().getPackageName();

        // Only actions starting with this app's package name are handled; any other action,
        // including null, does nothing.
        if (action != null && action.startsWith(initialAction)) {
            dictionaryName = LaunchApplication.getCurrentProduct().name;
            sourceLanguage = LaunchApplication.getCurrentProduct().langFrom;
            targetLanguage = LaunchApplication.getCurrentProduct().langTo;

            String severalWordsAction = initialAction + "setseveralwords";
            String oneWordAction = initialAction + "setoneword";
            String clearAction = initialAction + "clearjsons";

            if (action.equals(severalWordsAction)) {
                saveSeveralWords();
            } else if (action.equals(oneWordAction)) {
                saveOneWord();
            } else if (action.equals(clearAction)) {
                // Clearing writes an empty JSON array to both files.
                JSONArray selectedWords = new JSONArray();
                JSONArray userWords = new JSONArray();

                Pair<String, String> pathsOfPairsFiles = SettingsFileHelper.loadSettings(dictionaryName);

                AppUtils.writeTextToFile(selectedWords.toString(), pathsOfPairsFiles.first);
                AppUtils.writeTextToFile(userWords.toString(), pathsOfPairsFiles.second);
            }
        }
    }

}
