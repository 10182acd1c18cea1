/*
 * Null-safe equality; true for the same reference, including both null.
 */
package tr.com.velriza.dictionaries.flashcard;

public final class ObjectEquality {
    public static boolean areEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

}
