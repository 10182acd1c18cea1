/*
 * Declares an empty package-private final class with no members.
 */
package tr.com.velriza.dictionaries;

final class PlatformSwitchMap {
	
}
