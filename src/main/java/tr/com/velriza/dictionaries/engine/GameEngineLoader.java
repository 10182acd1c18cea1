/*
 * Finds and opens the bundled game word base for a language pair by scanning the APK's games
 * assets with the native engine. Scans record in a static cache which file serves each pair, and
 * where the scan stopped. Later lookups either open a cached file directly or continue past assets
 * already read. forWords tries both directions and returns an open loader or null, and callers
 * close it.
 */
package tr.com.velriza.dictionaries.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Language;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.Map;
import java.util.TreeMap;

import tr.com.velriza.dictionaries.Dictionary2;

public final class GameEngineLoader extends DictionarySearch {
    /**
     * Maps an EngineKey to an asset file name for every asset opened so far, matching or not; the
     * TreeMap finds keys through EngineKey.compareTo.
     */
    private static Map engineCache   = new TreeMap();
    /**
     * Holds the next asset index to scan, under the "games" key.
     */
    private static Map gameIndexes   = new TreeMap();
    private String     gameFile;
    
    /**
     * Opens the asset in place inside the APK by passing its start offset to the native engine.
     * Returns null on any failure, including an asset that openFd cannot map because it is stored
     * compressed.
     */
    private static JNIEngine openEngine(Context context, String fileName) {
        JNIEngine engine;
        try {
            AssetManager assets = context.getAssets();
            AssetFileDescriptor assetFileDescriptor = assets.openFd("games/" + fileName);
            engine = new JNIEngine();
            engine.open(AppUtils.getApkPath(context), assetFileDescriptor.getStartOffset(), 0L);
            assetFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
            engine = null;
        }
        return engine;
    }
    
    public static GameEngineLoader forWords(String from, String to) {
        GameEngineLoader searchEngine = new GameEngineLoader();
        
        boolean opened = false;
        try {
            Language fromLang = Language.fromCode(from);
            Language toLang = Language.fromCode(to);
            // The reverse direction is tried only when the forward one fails to open.
            opened = searchEngine.open(fromLang, toLang) || searchEngine.open(toLang, fromLang);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // A failed loader is closed before it is dropped, releasing whatever the open attempts set
        // up.
        if (!opened) {
            searchEngine.close();
            searchEngine = null;
        }
        
        return searchEngine;
    }
    
    /**
     * Checks availability by opening a loader and closing it at once; this can run an asset scan
     * and fill the cache.
     */
    public static boolean isInstalled(Dictionary2 dictionary) {
        boolean result = false;
        if (dictionary != null) {
            GameEngineLoader engineLoader = forWords(dictionary.langFrom, dictionary.langTo);
            if (engineLoader != null) {
                engineLoader.close();
                result = true;
            }
        }
        return result;
    }
    
    @Override
    protected final JNIEngine createEngine(Language from, Language to) {
        LaunchApplication app = LaunchApplication.getInstance();
        EngineKey key = new EngineKey("games", from, to);
        
        JNIEngine engine = null;
        // On a cache miss the scan starts at the saved index, not at zero, because earlier assets
        // are already in the cache.
        if (!engineCache.containsKey(key)) {
            String[] assets = AppUtils.listAssets(app, "games");
            int size = assets.length;
            
            int index = gameIndexes.containsKey("games") ? ((Integer) gameIndexes.get("games")).intValue() : 0;
            
            // Example: with five assets and a match at index 2, index 3 is saved. With no match,
            // index ends at 5 and 5 is saved, so later misses scan nothing.
            while (index < size) {
                gameFile = assets[index];
                engine = openEngine(app, gameFile);
                if (engine != null) {
                    // Each opened asset reports its own pair; the codes go through reverseBytes
                    // before they are compared with Language ids.
                    int fromLangCode = AppUtils.reverseBytes(engine.getDictionaryInfo(0).getLanguageFrom());
                    int toLangCode = AppUtils.reverseBytes(engine.getDictionaryInfo(0).getLanguageTo());
                    
                    if (fromLangCode != from.id || toLangCode != to.id) {
                        engine.close();
                        engine = null;
                    }
                    // Every opened asset is cached under its own pair, so a later lookup for that
                    // pair skips the scan.
                    engineCache.put(new EngineKey("games", fromLangCode, toLangCode), gameFile);
                }
                
                if (engine != null) {
                    break;
                }
                index++;
            }
            
            // the next lookup resumes after the last asset checked here
            gameIndexes.put("games", index >= size ? size : index + 1);
        } else {
            // A cached pair reopens its file on each lookup; only file names are cached, not
            // engines.
            gameFile = (String) engineCache.get(key);
            engine = openEngine(app, gameFile);
        }
        return engine;
    }
    
    public final String getGameFile() {
        return gameFile;
    }
}
