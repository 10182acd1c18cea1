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
        assertSame(Price.ZERO, Price.parse2("{broken"));
    }
}
