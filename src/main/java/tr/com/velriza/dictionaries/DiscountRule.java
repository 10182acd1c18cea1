/*
 * Holds the two product names parsed from a discount value, the quantity name first and the
 * threshold name second.
 */
package tr.com.velriza.dictionaries;

public final class DiscountRule {
    String quantity;
    String threshold;

    public DiscountRule(String quantity, String threshold) {
        this.quantity = quantity;
        this.threshold = threshold;
    }
}
