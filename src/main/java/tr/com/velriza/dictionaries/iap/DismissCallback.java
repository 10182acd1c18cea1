/*
 * Callback that receives an UnavailableDialog2 once it is dismissed.
 */
package tr.com.velriza.dictionaries.iap;

public interface DismissCallback {
	void onDismiss(UnavailableDialog2 dismissedDialog);
}
