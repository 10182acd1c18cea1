/*
 * A dictionary entry that is a word, adding translations, pronunciation and an example.
 * isWordEntry returns true, so DictionaryEntry's JSON includes the word and its translations.
 */
package tr.com.velriza.dictionaries.engine;

import java.util.List;

public final class WordEntry extends DictionaryEntry {
    private List   translations;
    private String pronunciation;
    private String example;
    
    /**
     * The primitive flag is boxed for the superclass, so a WordEntry's flag is never null.
     */
    WordEntry(String name, boolean flag, List translations, String pronunciation, String example, int globalIndex,
            String key, String dictionaryCode) {
        super(name, flag, globalIndex, key, dictionaryCode);
        this.translations = translations;
        this.pronunciation = pronunciation;
        this.example = example;
    }
    
    @Override
    public final boolean isWordEntry() {
        return true;
    }
    
    public final List getTranslations() {
        return translations;
    }
    
    public final String getPronunciation() {
        return pronunciation;
    }
    
    public final String getExample() {
        return example;
    }
}
