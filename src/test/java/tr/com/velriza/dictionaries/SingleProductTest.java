package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.velriza.dictionaries.CatalogScreensTest.idle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.vending.PurchaseActivity;
import com.torvibex.vending.store.StoreStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Under a single-product catalog of the default brand (res/raw-mcc050), the product
 * the user opened, as its demo or bought, stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc050-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleProductTest {

    /** Taps the word's row in the word list; gives the article screen. */
    private static Activity openWord(Activity words, String word) throws Exception {
        // Walks adapter positions from zero until an item's word equals the given word; the search
        // has no upper bound, so the word must be in the list.
        ListView list = (ListView) words.findViewById(R.id.list);
        int position = 0;
        while (!word.equals(((com.evrivo.core.WordItem) list.getAdapter().getItem(position)).getWord())) {
            position++;
        }
        // performItemClick needs a row view, so one is built with getView for that position, and
        // the id comes from the list, so the listener gets the same arguments a tap would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle(300);
        Screens.leave(words);
        return Screens.next(words);
    }

    @Test
    public void demoStaysOpenAndItsWordOpensItsArticle() throws Exception {
        // the demo button is labelled, and no empty picture button stands under it
        Activity page = Screens.productPage();
        // Drawn texts are separated by "|", so wrapping the label in bars matches it only as a
        // whole text, not as part of a longer one.
        assertTrue(Screens.draw(page.getWindow().getDecorView(), "product_page").contains("|" + page.getString(R.string.product_demo) + "|"));
        assertEquals(View.GONE, page.findViewById(R.id.pict1).getVisibility());
        page.findViewById(R.id.demo).performClick();
        idle(500);
        Activity words = Screens.next(page);
        assertTrue(Screens.draw(words.getWindow().getDecorView(), "demo_words").contains("apple noun"));
        // The demo opens under the DEMO license, and the two checks after this are what "stays
        // open" means here: the list is not finishing and no other activity has been started.
        assertEquals(LicenseType.DEMO, LaunchApplication.getLicenseType());
        assertFalse(words.isFinishing());
        assertNull(shadowOf(words).getNextStartedActivity());

        // a word of the demo opens its article; back, the list stays
        Activity article = openWord(words, "apple");
        String shown = Screens.page(article);
        // The article holds the German translation as the text of a link.
        assertTrue(shown, shown.contains("/>Apfel</a>"));
        article.onBackPressed();
        assertTrue(article.isFinishing());
        Screens.comeBack(words);
        assertFalse(words.isFinishing());
        assertNull(shadowOf(words).getNextStartedActivity());

        // the analytics stand-in holds a hit for each screen opened
        ArrayList<String> screens = new ArrayList<String>();
        // Each hit's "&cd" entry is the screen name; only the last four are compared, so hits
        // recorded before this test's screens do not affect it.
        for (Map<String, String> hit : GoogleAnalytics.getInstance(words).newTracker(R.xml.app_tracker).getHits()) {
            screens.add(hit.get("&cd"));
        }
        assertEquals(Arrays.asList("CatalogoActivity", "ProductActivity", "CatalogActivity", "TranslationActivity"),
                screens.subList(screens.size() - 4, screens.size()));
    }

    @Test
    public void boughtProductOpensAndStaysAcrossLeavingAndReturning() throws Exception {
        // The store is made to sell "ende" and a test purchase for it is recorded before the buy
        // tap, so the purchase activity has a purchase to report.
        CatalogScreensTest.storeSellsEnde();
        StoreStandIn.addTestPurchase("ende");
        try {
            Activity page = Screens.productPage();
            page.findViewById(R.id.buy).performClick();
            idle(300);
            // The buy button starts an activity for result. The purchase activity is only created,
            // and the result it set during creation is handed back to the page as if it had
            // returned.
            Intent purchase = shadowOf(page).getNextStartedActivityForResult().intent;
            PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, purchase).create().get();
            shadowOf(page).receiveResult(purchase, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
            // The longer idle gives the page time to handle the purchase result and move on to the
            // bought product's page.
            idle(1000);
            // the page of the bought product offers Open
            Activity bought = Screens.next(page);
            assertTrue(Screens.draw(bought.getWindow().getDecorView(), "bought_page").contains("|" + bought.getString(R.string.launch_app) + "|"));
            bought.findViewById(R.id.app).performClick();
            idle(500);
            Activity words = Screens.next(bought);
            // Opening the bought product switches the license to FULL. Leaving and coming back
            // must leave the word list drawn, unfinished and with no new screen started.
            assertEquals(LicenseType.FULL, LaunchApplication.getLicenseType());
            Screens.leave(words);
            Screens.comeBack(words);
            assertTrue(Screens.draw(words.getWindow().getDecorView(), "bought_words").contains("apple noun"));
            assertFalse(words.isFinishing());
            assertNull(shadowOf(words).getNextStartedActivity());
        } finally {
            // Test purchases are cleared even when an assertion fails, so later tests start
            // without the bought product.
            StoreStandIn.clearTestPurchases();
        }
    }
}
