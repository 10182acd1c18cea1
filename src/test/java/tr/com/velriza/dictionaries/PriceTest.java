/*
 * Checks Price's string round trip through parse2, its reading of a shown price that has thousands
 * separators, and PriceComparison's discount percent.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceTest {
    @Test
    public void jsonFormRoundTripsAndBadJsonIsZero() {
        Price price = Price.create("4,99 EUR", 4.99, "EUR");
        Price back = Price.parse2(price.toString());
        assertEquals("4,99 EUR", back.display);
        assertEquals(4.99, back.price, 0);
        assertEquals("EUR", back.currency);
        // Unparseable text gives the shared Price.ZERO instance itself, as assertSame checks.
        assertSame(Price.ZERO, Price.parse2("{broken"));
    }

    @Test
    public void separatorWithThreeDigitsAfterItIsNoDecimalPoint() {
        assertEquals(1234.56, Price.create("1.234,56 \u20ac", Double.NaN, null).price, 0);
        // With NaN, the value comes from the display text. "1,234" has three digits after the
        // comma, so the comma groups thousands.
        assertEquals(1234, Price.create("1,234 TL", Double.NaN, null).price, 0);
    }

    @Test
    public void discountIsRoundedDownToFivePercent() {
        // 77 against 100 is 23% off, rounded down to the multiple of five below it, which is 20.
        // Against ZERO the result is 0.
        assertEquals(20, new PriceComparison(Price.create("77", 77, "TL"), Price.create("100", 100, "TL")).discountPercent);
        assertEquals(0, new PriceComparison(Price.create("100", 100, "TL"), Price.ZERO).discountPercent);
    }
}
