/*
 * Marker type for demo entries; Dictionary2.isDemoDictionary recognises demos by this class.
 */
package tr.com.velriza.dictionaries;

final class NullDictionary extends Dictionary2 {
    NullDictionary(String name, String langFrom, String langTo) {
        super(name, langFrom, langTo);
    }
}
