/*
 * Callback interface whose single method runs after billing has saved newly loaded product data.
 */
package tr.com.velriza.dictionaries;

public interface BillingCallback {
    
    void onBillingFinished();
}
