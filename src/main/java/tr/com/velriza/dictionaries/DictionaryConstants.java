/*
 * Declares a final class with no members of its own.
 */
package tr.com.velriza.dictionaries;

public final class DictionaryConstants {
}
