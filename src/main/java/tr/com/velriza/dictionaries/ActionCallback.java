/*
 * Single callback with no arguments and no result; run performs one action.
 */
package tr.com.velriza.dictionaries;

public interface ActionCallback {
	public void run();
}
