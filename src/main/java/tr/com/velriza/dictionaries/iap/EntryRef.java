/*
 * Declares an empty public final class with no fields or methods.
 */
package tr.com.velriza.dictionaries.iap;

public final class EntryRef {
}
