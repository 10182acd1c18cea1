/*
 * Holds one dictionary headword with its global index and turns it into JSON for a language pair.
 * toJson opens a GameEngineLoader for the pair, takes variants and entry data from it, and closes
 * it before returning. A WordEntry also adds the word and its translations, chosen through
 * isWordEntry.
 */
package tr.com.velriza.dictionaries.engine;

import com.evrivo.core.BlobEncoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryEntry {
    
    private String  headword;
    private Boolean flag;
    private int     globalIndex;
    private String  key;
    private String  dictionaryCode;
    
    /**
     * flag is boxed, and getFlag unboxes it, so it must be non-null by the time getFlag is called.
     */
    public DictionaryEntry(String hw, Boolean flag, int globalIndex, String k, String dc) {
        headword = hw;
        this.flag = flag;
        this.globalIndex = globalIndex;
        key = k;
        dictionaryCode = dc;
    }
    
    /**
     * Returns an empty object when no engine opens for either direction of the pair. A
     * JSONException stops filling midway and returns whatever was put so far. The finally block
     * closes the engine in both cases.
     */
    private static JSONObject buildJson(DictionaryEntry entry, String from, String to) {
        GameEngineLoader engineLoader = GameEngineLoader.forWords(from, to);
        JSONObject result = new JSONObject();
        
        if (engineLoader != null) {
            List variants = engineLoader.getVariants(entry);
            
            try {
                result.put("globalindex", entry.globalIndex);
                result.put("ierarhy", new JSONArray(variants));
                result.put("Blob", BlobEncoder.encode(engineLoader.getEntryData(entry)));
                
                // The cast relies on isWordEntry being overridden to return true only by
                // WordEntry.
                if (entry.isWordEntry()) {
                    WordEntry wordEntry = (WordEntry) entry;
                    result.put("word", entry.headword);
                    result.put("wordtranslates", new JSONArray(wordEntry.getTranslations()));
                } else {
                    result.put("name", entry.headword);
                }
                
            } catch (JSONException ex) {
                ex.printStackTrace();
            } finally {
                engineLoader.close();
            }
        }
        return result;
    }
    
    public final String getHeadword() {
        return headword;
    }
    
    public final JSONObject toJson(String from, String to) {
        return buildJson(this, from, to);
    }
    
    public final boolean getFlag() {
        return flag;
    }
    
    public final int getGlobalIndex() {
        return globalIndex;
    }
    
    public boolean isWordEntry() {
        return false;
    }
}
