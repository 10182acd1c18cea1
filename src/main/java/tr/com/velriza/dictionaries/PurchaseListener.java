/*
 * Callback run for each registered listener after a dictionary purchase succeeds.
 */
package tr.com.velriza.dictionaries;

public interface PurchaseListener {
    void onPurchased(Dictionary2 item);
}
