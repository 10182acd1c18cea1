/*
 * Game features a dictionary can offer; UNKNOWN is the fallback name for a missing catalog entry.
 */
package tr.com.velriza.dictionaries;

public enum DictionaryFeature {
    PONS,
    SPELLING,
    HANGMAN,
    UNKNOWN
}
