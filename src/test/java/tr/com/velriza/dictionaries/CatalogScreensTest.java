package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import java.util.ArrayList;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.vending.PurchaseActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tr.com.velriza.dictionaries.restorepurchasesfaq.RestorePurchasesFAQActivity;

/**
 * Issue 12: the catalog, a product page, buying, restoring and the demo, through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogScreensTest {

    /** Runs posted work for the given time, so that the app's background tasks can answer. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The visible texts under a view, each followed by '|'. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        String all = "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all += texts(((ViewGroup) v).getChildAt(i));
            }
        }
        return all;
    }

    static String latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    static ProductActivity productPage(boolean canRestore) {
        Intent intent = new Intent().putExtra("product_id", "ende").putExtra("can_restore_purchase", canRestore);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        idle(200);
        return activity;
    }

    @Test
    public void catalogListsTheSampleProductAndUnboughtFilterFallsBackToAll() {
        CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
        idle(200);
        ListView list = (ListView) activity.catalogFragment.getView().findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ende", ((Dictionary2) list.getAdapter().getItem(0)).name);
        assertTrue(texts(list).contains("English-German"));

        // Nothing is bought: the "bought" filter is not offered and falls back to all products.
        assertEquals(1, CatalogFilter.getInstance().getAvailableFilters().size());
        CatalogFilter.getInstance().setFilter(FilterType.BUYED);
        activity.catalogFragment.refresh();
        assertEquals(FilterType.ALL, CatalogFilter.getInstance().getFilter());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void buyEndsInTheStoresRefusalAndTheProductStaysLocked() throws Exception {
        // The store lists the product; the store stand-in takes no payment.
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "store_prices.properties"));
        out.write("ende.price=4.99\nende.currency=EUR\n".getBytes("UTF-8"));
        out.close();
        ProductActivity activity = productPage(false);
        View page = activity.productFragment.getView();
        assertEquals("English-German", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.description)).getText().toString().startsWith("English-German dictionary"));
        Button buy = (Button) page.findViewById(R.id.buy);
        assertEquals(View.VISIBLE, buy.getVisibility());

        buy.performClick();
        idle(100);
        Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, purchase).create().get();
        shadowOf(activity).receiveResult(purchase, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        idle(200);

        assertEquals(activity.getString(R.string.in_app_buy_error) + "|" + activity.getString(R.string.ok) + "|", latestDialog());
        assertEquals(DictionaryManager.UNKNOWN, DictionaryManager.typeOf(activity.productFragment.product));
        assertEquals(View.VISIBLE, buy.getVisibility());
    }

    @Test
    public void restoreFindsNothingAndOffersTheFaq() {
        ProductActivity activity = productPage(true);
        View restore = activity.productFragment.getView().findViewById(R.id.restore);
        assertEquals(View.VISIBLE, restore.getVisibility());
        restore.performClick();
        idle(1500);

        String instruction = activity.getString(R.string.restore_more_purchases_instruction);
        assertEquals(activity.getString(R.string.restore_purchasing_empty) + "|" + activity.getString(R.string.cancel)
                + "|" + instruction + "|", latestDialog());
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, instruction, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(100);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestorePurchasesFAQActivity.class.getName(), faq.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(RestorePurchasesFAQActivity.class, faq).setup().get());
        assertEquals(DictionaryManager.UNKNOWN, DictionaryManager.typeOf(activity.productFragment.product));
    }

    @Test
    public void demoOfTheProductOpens() {
        ProductActivity activity = productPage(false);
        Button demo = (Button) activity.productFragment.getView().findViewById(R.id.demo);
        assertEquals(View.VISIBLE, demo.getVisibility());
        demo.performClick();
        idle(500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ende", LaunchApplication.getCurrentProduct().name);
        assertEquals(DictionaryManager.UNKNOWN, DictionaryManager.typeOf(LaunchApplication.getCurrentProduct()));
    }
}
