package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import java.util.ArrayList;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.vending.PurchaseActivity;
import com.torvibex.vending.store.StoreStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

    /** The store app is on the device and lists "ende" at 4.99 EUR. */
    static void storeSellsEnde() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "store_prices.properties"));
        out.write("ende.price=4.99\nende.currency=EUR\n".getBytes("UTF-8"));
        out.close();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    static ProductActivity productPage(boolean canRestore) {
        Intent intent = new Intent().putExtra("product_id", "ende").putExtra("can_restore_purchase", canRestore);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        idle(200);
        return activity;
    }

    @Test
    public void catalogListsTheSampleProductWithItsPriceAndUnboughtFilterFallsBackToAll() throws Exception {
        storeSellsEnde();
        CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
        idle(200);
        ListView list = (ListView) activity.catalogFragment.getView().findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ende", ((Dictionary2) list.getAdapter().getItem(0)).name);
        assertTrue(texts(list).contains("English-German"));
        // The list asks the store for the prices its rows show.
        long end = System.currentTimeMillis() + 5000;
        while (!texts(list).contains("4.99 EUR") && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue(texts(list), texts(list).contains("4.99 EUR"));

        // Nothing is bought: the "bought" filter is not offered and falls back to all products.
        assertEquals(1, CatalogFilter.getInstance().getAvailableFilters().size());
        CatalogFilter.getInstance().setFilter(FilterType.BUYED);
        activity.catalogFragment.refresh();
        assertEquals(FilterType.ALL, CatalogFilter.getInstance().getFilter());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void productPageShowsNameStorePriceAndDescription() throws Exception {
        storeSellsEnde();
        ProductActivity activity = productPage(false);
        View page = activity.productFragment.getView();
        assertEquals("English-German", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.description)).getText().toString().startsWith("English-German dictionary"));
        // The page asks the store for its price, which the buy button then shows.
        Button buy = (Button) page.findViewById(R.id.buy);
        long end = System.currentTimeMillis() + 5000;
        while (!"4.99 EUR".equals(buy.getText().toString()) && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertEquals("4.99 EUR", buy.getText().toString());
    }

    @Test
    public void buyEndsInTheStoresRefusalAndTheProductStaysLocked() throws Exception {
        // The store lists the product; the store stand-in takes no payment.
        storeSellsEnde();
        ProductActivity activity = productPage(false);
        View page = activity.productFragment.getView();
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
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void restoreFindsNothingAndOffersTheFaq() throws Exception {
        ProductActivity activity = productPage(true);
        View restore = activity.productFragment.getView().findViewById(R.id.restore);
        assertEquals(View.VISIBLE, restore.getVisibility());
        assertTrue(Screens.draw(activity.getWindow().getDecorView(), "restore_page").contains("|" + activity.getString(R.string.drawer_restore_one_purchase) + "|"));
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
    public void restoreOfAPurchaseTheStoreHoldsUnlocksThePage() {
        // The test's own purchase record: the store then reports "ende" as owned.
        StoreStandIn.addTestPurchase("ende");
        try {
            ProductActivity activity = productPage(true);
            View page = activity.productFragment.getView();
            page.findViewById(R.id.restore).performClick();
            String restored = activity.getString(R.string.restore_purchasing_success_single_product);
            for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith(restored)); i++) {
                idle(200);
            }
            assertTrue(latestDialog().startsWith(restored));
            assertEquals(DictionaryManager.IN_APP, DictionaryManager.typeOf(activity.productFragment.product));
            // The page shows the product as owned: no buy, no restore.
            assertEquals(View.GONE, page.findViewById(R.id.buy).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.restore).getVisibility());
        } finally {
            StoreStandIn.clearTestPurchases();
        }
    }

    @Test
    public void typeAndLanguageFiltersNarrowTheList() throws Exception {
        // Beside the sample product, ten German-French products of the "at a glance" type: the
        // language filter is offered only above ten rows.
        ArrayList<Dictionary2> added = new ArrayList<Dictionary2>();
        for (int i = 0; i < 10; i++) {
            added.add(new Dictionary2("defr" + i, new JSONObject("{lang_from: 'de', lang_to: 'fr', type: 'dictionary',"
                    + " names: {en: 'German-French Auf einen Blick " + i + "'}, components: {"
                    + " dict: {prc_id: 'DF" + i + "', version: '1', url: 'http://127.0.0.1:9/df.sdc', size: 1},"
                    + " demo_dict: {prc_id: 'DD" + i + "', version: '1', url: 'http://127.0.0.1:9/dd.sdc', size: 1}}, generic_data: {}}")));
        }
        // The app tells single-product mode once, at its start, from the sample catalog.
        com.evrivo.core.AppUtils.hasSinglePurchase();
        DictionaryCatalog.getInstance().products.addAll(added);
        LanguageFilter.getInstance().clearLanguages();
        try {
            CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
            idle(200);
            View view = activity.catalogFragment.getView();
            ListAdapter rows = ((ListView) view.findViewById(android.R.id.list)).getAdapter();
            assertEquals(11, rows.getCount());

            // The type filter the drawer offers: "at a glance" only.
            assertTrue(CatalogFilter.getInstance().getAvailableFilters().contains(FilterType.AEB));
            CatalogFilter.getInstance().setFilter(FilterType.AEB);
            activity.catalogFragment.refresh();
            assertEquals(10, rows.getCount());
            for (int i = 0; i < rows.getCount(); i++) {
                assertTrue(((Dictionary2) rows.getItem(i)).name.startsWith("defr"));
            }

            // All types again, then English picked from the source language menu.
            CatalogFilter.getInstance().setFilter(FilterType.ALL);
            activity.catalogFragment.refresh();
            assertEquals(11, rows.getCount());
            View source = view.findViewById(R.id.source_language);
            assertEquals(View.VISIBLE, view.findViewById(R.id.language_filter).getVisibility());
            source.performClick();
            idle(100);
            ListView menu = null;
            for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
                View root = WindowManagerGlobal.getInstance().getRootView(name);
                ArrayList<View> found = new ArrayList<View>();
                root.findViewsWithText(found, "English", View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty() && root != activity.getWindow().getDecorView()) {
                    View item = found.get(0);
                    while (!(item instanceof ListView)) {
                        item = (View) item.getParent();
                    }
                    menu = (ListView) item;
                }
            }
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if ("English".equals(menu.getAdapter().getItem(i).toString())) {
                    menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
                }
            }
            idle(100);
            assertEquals(1, rows.getCount());
            assertEquals("ende", ((Dictionary2) rows.getItem(0)).name);
            assertEquals("English", ((TextView) source).getText().toString());
        } finally {
            DictionaryCatalog.getInstance().products.removeAll(added);
            LanguageFilter.getInstance().setSourceLanguage("_all_languages");
            LanguageFilter.getInstance().clearLanguages();
            CatalogFilter.getInstance().setFilter(FilterType.ALL);
        }
    }

    @Test
    public void drawerRestoreItemRestoresAndOffersTheFaq() {
        CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
        idle(200);
        shadowOf(activity).clearNextStartedActivities();
        Navigator.navigateOrDefer(null, activity, AnalyticsEvent.MY_DICTIONARIES_RESTORE, null);
        idle(1500);
        assertEquals(activity.getString(R.string.restore_purchasing_empty) + "|" + activity.getString(R.string.cancel)
                + "|" + activity.getString(R.string.restore_more_purchases_instruction) + "|", latestDialog());
        // No screen was opened in its place.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
