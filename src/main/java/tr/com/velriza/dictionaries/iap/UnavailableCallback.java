/*
 * Callback told when an UnavailableDialog is cancelled or dismissed.
 */
package tr.com.velriza.dictionaries.iap;

public interface UnavailableCallback {
	void onUnavailable(UnavailableDialog dialog);
}
