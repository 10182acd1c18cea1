/*
 * Picks random words for a spelling game from a word base, weighting words by the player's
 * spelling statistics. The constructor opens or borrows a JNIEngine. pickWords either shuffles
 * stored statistics or, for each word list, collects weights through WordCollector and draws
 * indexes with pickIndex. The engine keeps one selected list at a time, so methods select a list,
 * read from it and reset the selection with selectList(-1). Chinese takes word text from the
 * Dictionary instead of the engine, and findIndex matches a word across the first three lists.
 */
package tr.com.velriza.dictionaries.engine;

import android.content.Context;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryLoader;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.HistoryTable;
import com.evrivo.core.folders.SpellStatisticsStore;
import com.evrivo.core.folders.StatisticsCallback;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Collections;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;
import tr.com.velriza.dictionaries.spell_game.WordStat;

public final class RandomWordPicker {
    
    /**
     * Its current list selection is changed by findIndex, collectWords and pickWords alike.
     */
    private JNIEngine engine;
    private String    language;
    private Context   context;
    /**
     * When true, every word is accepted and the engine is borrowed from the game dictionary
     * instead of being opened.
     */
    private boolean   acceptAll;
    
    public RandomWordPicker(String language, Context context, boolean acceptAll) {
        this.language = language;
        // language must be assigned before this call because createEngine reads this.language;
        // acceptAll and context are set only afterwards.
        engine = createEngine(context, acceptAll);
        this.acceptAll = acceptAll;
        this.context = context;
    }
    
    /**
     * Maps a random position to a word index when some words carry weights; unweighted words take
     * one unit each. list holds (wordId, weight) pairs, and each pass takes the first pair in list
     * order whose id is at least start, so the list is expected to ascend by id. Example with [(3,
     * 2.0)]: target 1.5 falls before id 3 and gives 1. Target 4.0 lies in (3, 5) and gives 3.
     * Target 6.0 drops to 4.0 with start 4, finds no candidate and gives 4.
     */
    private static int pickIndex(int start, float target, ArrayList list) {
        int picked;
        
        while (true) {
            ArrayList candidates = new ArrayList();
            for (Pair pair : (ArrayList<Pair>) list) {
                if (start <= ((Integer) pair.first).intValue()) {
                    candidates.add(pair);
                }
            }
            
            // Past the last weighted word, the remaining target is used directly as the index.
            if (candidates.size() == 0) {
                picked = (int) target;
                break;
            }
            
            if (target < ((Integer) ((Pair) candidates.get(0)).first).intValue()) {
                picked = (int) target;
                break;
            }
            
            picked = ((Integer) ((Pair) candidates.get(0)).first).intValue();
            float weight = ((Float) ((Pair) candidates.get(0)).second).floatValue();
            
            // Both bounds are exclusive, so a target exactly equal to the id falls through to the
            // next pass: 3.0 with [(3, 2.0)] becomes 1.0 and gives 1.
            if (target > picked && target < picked + weight) {
                break;
            }
            
            start = picked + 1;
            target -= weight;
        }
        return picked;
    }
    
    /**
     * Without accept, opens the game word base for the current product. It uses the built-in file
     * name when the dictionary status is ASSETS, otherwise the name of the downloaded file. With
     * accept, it reuses the game dictionary's engine when there is one and returns null otherwise.
     * Both paths reset the level to 0.
     */
    private JNIEngine createEngine(Context context, boolean accept) {
        JNIEngine result = null;
        if (!accept) {
            try {
                String language = this.language;
                Dictionary2 baseDictionary = LaunchApplication.getCurrentProduct();
                DictionaryType type = DictionaryType.findGame(baseDictionary, language);
                if (type != null) {
                    String path;
                    if (DownloadManager.getInstance().getDownloadState(baseDictionary, type) == DictionaryStatus.ASSETS) {
                        path = type.getSdcFileName(baseDictionary);
                    } else {
                        path = DownloadManager.getInstance().getDownloadedInfo(baseDictionary, type).name;
                    }
                    result = new JNIEngine();
                    if (!DictionaryLoader.openWordBase(context, baseDictionary, path, result, type)) {
                        result = null;
                    }
                }
                
                result.setLevel(0);
                result.setController(LaunchApplication.getInstance().getEngineController());
            } catch (Exception ex) {
                // a missing or unreadable word base leaves no engine
                result = null;
            }
        } else {
            if (GameUtils.getDictionary(this.language).getEngine() != null) {
                result = GameUtils.getDictionary(this.language).getEngine();
                result.setLevel(0);
            }
        }
        
        return result;
    }
    
    /**
     * Removes bullet (U+2022) and middle dot (U+00B7) characters, so "ca·t" becomes "cat".
     */
    public static String stripBullets(String text) {
        return text.replaceAll("\u2022", "").replaceAll("\u00b7", "");
    }
    
    /**
     * Returns (wordId, weight) pairs for the words of list index that have statistics. The global
     * range comes from the engine: with a first index of 1000 and 250 words, last is 1249.
     * forEachInRange feeds each stored word in that range to WordCollector, which checks favorites
     * and history.
     */
    private ArrayList collectWords(Context context, int index) {
        ArrayList result = new ArrayList();
        SpellStatisticsStore spellStatisticsStore = new SpellStatisticsStore(context).open();
        FavoritesTable favoritesTable = (FavoritesTable) new FavoritesTable(context.getApplicationContext()).open();
        HistoryTable historyTable = (HistoryTable) new HistoryTable(context.getApplicationContext()).open();
        Dictionary dictionary = GameUtils.getDictionary(language);
        engine.selectList(index);
        engine.getWordText(0, 0);
        int first = engine.getFirstGlobalIndex();
        int last = engine.getWordCount() + first - 1;
        
        try {
            StatisticsCallback callback = new WordCollector(this, favoritesTable, dictionary, historyTable, result);
            spellStatisticsStore.forEachInRange(callback, first, last);
        } finally {
            // The three stores are closed even when the callback throws.
            spellStatisticsStore.close();
            favoritesTable.closeConnector();
            historyTable.closeConnector();
        }
        
        return result;
    }
    
    /**
     * Searches lists 0 to 2 for an exact engine match and returns the localization reported for
     * it, or -1. Each list is entered through selectList(-1) first, and the selection is left on
     * the list searched last.
     */
    private int findIndex(String word) {
        int result = -1;
        for (int i = 0; i < 3; i++) {
            engine.selectList(-1);
            engine.selectList(i);
            for (int index = 0; index < engine.getWordCount(); index++) {
                if (engine.compare(engine.getWordText(index, 0), word) == 0) {
                    result = engine.getCurrentLocalization();
                    break;
                }
            }
            
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }
    
    public final JNIEngine getEngine() {
        return engine;
    }
    
    /**
     * indexes gives the number of words wanted per list, and the result is a list of (word, index)
     * Pairs. With accept, only indexes.get(0) is used: stored statistics are shuffled and taken in
     * order until the count is met or they run out. A word is kept when findIndex locates it, and
     * any word is kept for Chinese with index -1. Otherwise each list draws weighted random
     * indexes until it holds indexes.get(i) distinct pairs.
     */
    public final ArrayList pickWords(Context context, ArrayList indexes, boolean accept) {
        ArrayList result = new ArrayList();
        if (accept) {
            SpellStatisticsStore store = new SpellStatisticsStore(context).open();
            new ArrayList();
            ArrayList stats = new ArrayList(store.loadWords(accept));
            Collections.shuffle(stats);
            for (int n = 0; n < stats.size() && result.size() < ((Integer) indexes.get(0)).intValue(); n++) {
                String wordId = ((WordStat) stats.get(n)).word;
                // findIndex gets the lower-cased word, while the result keeps the word as stored.
                int index = this.language.equals(Language.Chinese.code) ? -1 : findIndex(wordId.toLowerCase());
                // Pair equality compares both parts, so the same word with another index counts as
                // distinct.
                if ((index != -1 || this.language.equals(Language.Chinese.code)) && !result.contains(new Pair(wordId, Integer
                        .valueOf(index)))) {
                    result.add(new Pair(wordId, Integer.valueOf(index)));
                }
            }
            store.close();
        } else {
            Dictionary dictionary = GameUtils.getDictionary(this.language);
            float totalWeight = 0.0F;
            for (int i = 0; i < indexes.size(); i++) {
                // With a single list the engine keeps its current selection.
                if (indexes.size() > 1) {
                    engine.selectList(i);
                }
                
                // Chinese counts words from the Dictionary, matching how its words are fetched
                // below.
                int size = Language.fromCode(this.language) == Language.Chinese
                        ? dictionary.getWordCount()
                        : engine.getWordCount();
                ArrayList words = new ArrayList();
                ArrayList collected = collectWords(context, i);
                totalWeight = 0.0F;
                for (Pair pair : (ArrayList<Pair>) collected) {
                    // totalWeight is reset per list, so only this list's weights count.
                    totalWeight += ((Float) pair.second).floatValue();
                }
                
                // Example: 100 words, two of them weighted 0.1 and 3.7, give 100 - 2 + 3.8 = 101.8
                // units to draw from.
                float availableWords = size - collected.size() + totalWeight;
                while (words.size() < ((Integer) indexes.get(i)).intValue()) {
                    int randomIndex = pickIndex(0, (float) (availableWords * Math.random()), collected);
                    WordItem item = null;
                    int wordIndex = -1;
                    String pair;
                    // Non-Chinese words come from the engine at the drawn index. Chinese builds a
                    // WordItem, and a null item leads to another draw.
                    if (Language.fromCode(this.language) != Language.Chinese) {
                        pair = engine.getWordText(randomIndex, 0);
                        wordIndex = engine.getCurrentLocalization();
                    } else {
                        item = dictionary.buildItemWithOptions(null, randomIndex, false, true);
                        if (item != null) {
                            pair = BrandConfig.getInstance().getItemText(item);
                            wordIndex = item.getPosition();
                        } else {
                            pair = null;
                        }
                    }
                    
                    if (pair != null) {
                        String word = stripBullets(pair);
                        // Words without a localization index, or already chosen, are skipped and
                        // drawn again.
                        if (wordIndex != -1 && !words.contains(new Pair(word, Integer.valueOf(wordIndex)))) {
                            words.add(new Pair(word, Integer.valueOf(wordIndex)));
                        }
                    }
                }
                
                // Resets the selection so the next list, or the next caller, starts from no
                // selection.
                engine.selectList(-1);
                result.addAll(words);
            }
        }
        
        return result;
    }
    
    /**
     * Accepts a word when acceptAll is set or findIndex finds it in one of the first three lists;
     * without acceptAll this scans the lists on every call.
     */
    public final boolean accepts(WordItem item) {
        return acceptAll || findIndex(item.getWord()) >= 0;
    }
    
    public final String getLanguage() {
        return language;
    }
}
