/*
 * Holds two menu mode constants, MODE_FIRST as 1 and MODE_SECOND as 2.
 */
package tr.com.velriza.dictionaries;

public final class MenuModes {
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;
	protected MenuModes() {
	};

	private static final int[] VALUES = {
		MODE_FIRST, MODE_SECOND };
}
