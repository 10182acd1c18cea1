/*
 * Pairs a regular and a sale price with a discount percentage rounded down to a multiple of five.
 */
package tr.com.velriza.dictionaries;

public final class PriceComparison {
    public final Price regular;
    public final Price sale;
    public final int discountPercent;

    public PriceComparison(Price regular, Price sale) {
        this.regular = regular;
        this.sale = sale;
        // Zero when the prices are equal, either is zero, or the ratio is below 1%; regular 13 and
        // sale 16 give 81.25, then 18.75, then 15.
        this.discountPercent = (regular.price != sale.price && regular.price != 0.0 && sale.price != 0.0 && !(regular.price / sale.price * 100d < 1))
                ? (int)((100d - regular.price / sale.price * 100d) - (100d - regular.price / sale.price * 100d) % 5)
                : 0;
    }
}
