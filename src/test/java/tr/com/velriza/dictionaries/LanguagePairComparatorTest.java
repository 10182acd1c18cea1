/*
 * Sorts four language pairs with LanguagePairComparator and checks the order of their codes.
 * android.util.Pair is a framework class, so the test runs under Robolectric.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The language filter's list: "all languages" (added first) stays first, the rest by name.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguagePairComparatorTest {
    @Test
    public void allLanguagesStaysFirstOthersByName() {
        ArrayList list = new ArrayList(Arrays.asList(new Pair("_all_languages", "T\u00fcm diller"),
            new Pair("fr", "Frans\u0131zca"), new Pair("tr", "T\u00fcrk\u00e7e"), new Pair("de", "Almanca")));
        Collections.sort(list, new LanguagePairComparator());
        ArrayList codes = new ArrayList();
        for (Object pair : list) {
            codes.add(((Pair) pair).first);
        }
        // By name, "Tüm diller" would come third, after Almanca and Fransızca, so its first place
        // shows the special case. de, fr, tr is both the order of the names and the order of the
        // codes.
        assertEquals(Arrays.asList("_all_languages", "de", "fr", "tr"), codes);
    }
}
