/*
 * Holds no members or state.
 */
package tr.com.velriza.dictionaries;

public final class RestoreHelper {
}
