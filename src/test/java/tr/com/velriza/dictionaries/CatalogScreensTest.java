/*
 * Exercises the catalog, the product page, buying, restoring and the catalog filters through real
 * activities. It also supplies static helpers that other tests import. idle pumps the main looper
 * in wall-clock time so background work can post back. texts flattens a view tree into a
 * '|'-separated string for exact comparison. next follows started intents and builds each screen
 * with a kept controller so it can later be paused. storeSellsEnde must run before a screen asks
 * the store for prices. The filters and test purchases are static, so tests that change them reset
 * them in finally.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import java.util.ArrayList;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.vending.PurchaseActivity;
import com.torvibex.vending.store.StoreStandIn;

import java.io.File;
import java.io.FileOutputStream;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tr.com.velriza.dictionaries.restorepurchasesfaq.RestorePurchasesFAQActivity;

/**
 * The catalog, a product page, buying, restoring and the demo, through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogScreensTest {

    /** Runs posted work for the given time, so that the app's background tasks can answer. */
    public static void idle(long millis) {
        // The do-while runs at least once even for 0 ms. Each pass runs all due main-looper tasks,
        // then sleeps 20 ms so background threads can post results for the next pass to run.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an assertion failure, so the test stops instead of carrying
                // on.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The visible texts under a view, each followed by '|'. */
    public static String texts(View v) {
        // A hidden view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            // Any TextView, Buttons and EditTexts included, ends the walk with its text plus '|'.
            // An empty label still shows as a lone '|'.
            return ((TextView) v).getText() + "|";
        }
        String all = "";
        // Children are taken in child order, so a dialog with a message, a Cancel button and a
        // link reads "message|Cancel|link|".
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all += texts(((ViewGroup) v).getChildAt(i));
            }
        }
        return all;
    }

    public static String latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This fails if the newest dialog was dismissed, so a dialog that has already closed
        // cannot pass for the current one.
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    /** Waits for the shown dialog to read as expected. */
    public static void awaitDialog(String expected) {
        // Tries up to 100 times with about 100 ms each. Each pass looks at the latest dialog, so a
        // dialog replaced during the wait is picked up.
        for (int i = 0; i < 100; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && expected.equals(texts(dialog.getWindow().getDecorView()))) {
                return;
            }
            idle(100);
        }
        // After the wait, the check repeats as an assertion so the failure shows the expected and
        // the actual texts.
        assertEquals(expected, latestDialog());
    }

    /** The store app is on the device and lists "ende" at 4.99 EUR. */
    static void storeSellsEnde() throws Exception {
        // Product ende is priced 4.99 in EUR, which the screens show as "4.99 EUR".
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "store_prices.properties"));
        out.write("ende.price=4.99\nende.currency=EUR\n".getBytes("UTF-8"));
        out.close();
        // Installing a package under the store app's name makes the package manager report the
        // store as present.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    /** The app started as the launcher does: the screen it shows (a new user's is the catalog). */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity's class is resolved from the package manager, and next() then
        // follows whatever that activity starts.
        Class<?> type = Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return next(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().visible().get());
    }

    /** The controllers of the screens next() has shown, to pause and resume them as the system does. */
    public static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    /** The last screen of the app the activity started, built and shown as the system does; else the activity. */
    public static Activity next(Activity from) throws Exception {
        // Waits first so the screen's start-up work has run and posted any intent it starts.
        idle(200);
        Intent intent = null;
        // Drains every started intent and keeps the last one with a component, so implicit intents
        // such as a mail are skipped.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            intent = i.getComponent() != null ? i : intent;
        }
        if (intent == null) {
            // No new screen was started, so the given activity is the last one and the recursion
            // ends here.
            return from;
        }
        // the screen left behind pauses first, and goes when it has finished
        if (controllers.containsKey(from)) {
            // Only screens that next() built have a controller, so a screen built elsewhere is
            // neither paused nor destroyed.
            controllers.get(from).pause();
            if (from.isFinishing()) {
                // A finishing screen is stopped, destroyed and removed from the map.
                controllers.remove(from).stop().destroy();
            }
        }
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent);
        // setup brings the activity up to resumed and visible, and the controller is stored under
        // the activity it built.
        controllers.put(controller.setup().visible().get(), controller);
        // The recursion follows a screen that at once starts another, so the last screen in the
        // chain is returned.
        return next(controller.get());
    }

    /** Opens the drawer, taps the row (a group's child is found in its opened group), lets it close. */
    public static Activity drawerRow(Activity screen, String title) throws Exception {
        DrawerController drawer = ((MainNavDrawerActivity) screen).getDrawerHelper();
        ExpandableListView list = drawer.listView;
        drawer.drawerLayout.openDrawer(list, false);
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        // A value of -1 means no row has been found yet, and both loops stop at the first match.
        long packed = -1;
        for (int g = 0; g < menu.getGroupCount() && packed == -1; g++) {
            // A group's title is compared before its children, so a group and a child with the
            // same title resolve to the group.
            if (title.equals(String.valueOf(((DrawerItem) menu.getGroup(g)).title))) {
                packed = ExpandableListView.getPackedPositionForGroup(g);
            }
            for (int c = 0; c < menu.getChildrenCount(g) && packed == -1; c++) {
                if (title.equals(String.valueOf(((DrawerItem) menu.getChild(g, c)).title))) {
                    // The group must be expanded first, or its child has no flat position in the
                    // list.
                    list.expandGroup(g);
                    packed = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        assertTrue("no drawer row " + title, packed != -1);
        // The click passes a fresh View, the row's flat list position and id 0.
        list.performItemClick(new View(screen), list.getFlatListPosition(packed), 0);
        // the list's click started the drawer's closing slide: it ends at once here
        drawer.drawerLayout.closeDrawer(list, false);
        // Advancing the looper clock by a second runs work posted with a delay before next() looks
        // for a new screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return next(screen);
    }

    /** Taps the row of a shown popup menu. */
    public static void popupRow(String text) {
        idle(100);
        // Popup menus show in windows of their own, so every root view the window manager holds is
        // searched.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ArrayList<View> found = new ArrayList<View>();
            WindowManagerGlobal.getInstance().getRootView(name).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View item : found) {
                // FIND_VIEWS_WITH_TEXT matches substrings without regard to case, so only a view
                // with exactly this text is taken.
                if (text.equals(((TextView) item).getText().toString()) && item.getParent() instanceof ViewGroup) {
                    // Climbs from the text view to the row that is a direct child of the ListView,
                    // because performItemClick takes that row.
                    while (!(item.getParent() instanceof ListView)) {
                        item = (View) item.getParent();
                    }
                    ListView menu = (ListView) item.getParent();
                    int i = menu.getPositionForView(item);
                    // Clicks the way the list itself would: the row view, its adapter position and
                    // the adapter's id for it.
                    menu.performItemClick(item, i, menu.getAdapter().getItemId(i));
                    idle(100);
                    return;
                }
            }
        }
        // This is reached only when no window holds a row with exactly this text.
        throw new AssertionError("no popup row " + text);
    }

    /** Draws the screen as a phone held upright (720x1280 px), with its dialog, into target/name.png. */
    public static void draw(Activity activity, String name) throws Exception {
        // The picture is always 720x1280 px, whatever the configured density.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Darkens the drawn screen before the dialog is painted over it.
            canvas.drawColor(0x99000000);
            View box = dialog.getWindow().getDecorView();
            // The dialog box gets exactly 640 px of width and at most 1200 px of height, which
            // leaves margins inside 720x1280.
            box.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
            box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
            // Centres the box; e.g. a 640x400 box is drawn from (40, 440).
            canvas.translate((720 - box.getMeasuredWidth()) / 2, (1280 - box.getMeasuredHeight()) / 2);
            box.draw(canvas);
        }
        // Each call replaces target/<name>.png, and the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The catalog's rows, by product code. */
    public static String rows(Activity catalog) {
        ListView list = (ListView) catalog.findViewById(android.R.id.list);
        String all = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item's string form is appended, and the filter test's expected lines hold codes
            // such as ende and deen.
            all += list.getAdapter().getItem(i) + " ";
        }
        // trim drops the trailing space, and an empty list gives "".
        return all.trim();
    }

    static ProductActivity productPage(boolean canRestore) {
        // Opens the page of ende directly, without the catalog. canRestore sets the
        // can_restore_purchase extra that the restore tests turn on.
        Intent intent = new Intent().putExtra("product_id", "ende").putExtra("can_restore_purchase", canRestore);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // Gives the page's start-up work 200 ms to fill the product views.
        idle(200);
        return activity;
    }

    @Test
    public void catalogListsTheSampleProductsWithThePriceAndUnboughtFilterFallsBackToAll() throws Exception {
        storeSellsEnde();
        // The catalog is built directly here rather than through launch().
        CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
        idle(200);
        ListView list = (ListView) activity.catalogFragment.getView().findViewById(android.R.id.list);
        // The sample catalog holds 11 products, the same codes the filter test lists after launch.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("ende", ((Dictionary2) list.getAdapter().getItem(0)).name);
        assertTrue(texts(list).contains("English-German"));
        // The list asks the store for the prices its rows show.
        long end = System.currentTimeMillis() + 5000;
        // Prices reach the rows after background work, so this polls for up to 5 s of wall time
        // before asserting with the list's texts.
        while (!texts(list).contains("4.99 EUR") && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue(texts(list), texts(list).contains("4.99 EUR"));

        // Nothing is bought: the "bought" filter is not offered and falls back to all products.
        assertFalse(CatalogFilter.getInstance().getAvailableFilters().contains(FilterType.BUYED));
        // Asks for the bought filter although it is not offered; after refresh the filter must
        // read ALL with all 11 rows.
        CatalogFilter.getInstance().setFilter(FilterType.BUYED);
        activity.catalogFragment.refresh();
        assertEquals(FilterType.ALL, CatalogFilter.getInstance().getFilter());
        assertEquals(11, list.getAdapter().getCount());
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
        // Polls for up to 5 s until the store price replaces the button's text.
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

        // The click starts PurchaseActivity for a result. The test builds that activity by hand
        // and passes its result back, as the system would on return.
        buy.performClick();
        idle(100);
        Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // create() alone is enough, because the result is read from its shadow.
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, purchase).create().get();
        // Hands the purchase screen's result code and intent to the product page as a returned
        // result.
        shadowOf(activity).receiveResult(purchase, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        idle(200);

        // The only dialog texts must be the buy error and OK, in that order.
        assertEquals(activity.getString(R.string.in_app_buy_error) + "|" + activity.getString(R.string.ok) + "|", latestDialog());
        // The product's type must stay UNKNOWN and the buy button visible after the refusal.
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
        // The drawn page must show the restore button's label.
        assertTrue(Screens.draw(activity.getWindow().getDecorView(), "restore_page").contains("|" + activity.getString(R.string.drawer_restore_one_purchase) + "|"));
        restore.performClick();
        // Restore runs in background work, and 1.5 s of pumping lets it finish and show its
        // dialog.
        idle(1500);

        String instruction = activity.getString(R.string.restore_more_purchases_instruction);
        assertEquals(activity.getString(R.string.restore_purchasing_empty) + "|" + activity.getString(R.string.cancel)
                + "|" + instruction + "|", latestDialog());
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, instruction, View.FIND_VIEWS_WITH_TEXT);
        // Tapping the instruction text in the dialog must start the FAQ screen.
        found.get(0).performClick();
        idle(100);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestorePurchasesFAQActivity.class.getName(), faq.getComponent().getClassName());
        // Building the FAQ screen from that intent checks that it starts.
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
            String restored = activity.getString(R.string.restore_purchasing_success);
            // Polls up to 50 times with about 200 ms each, roughly 10 s, until the latest dialog's
            // text starts with the success message.
            for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith(restored)); i++) {
                idle(200);
            }
            assertTrue(latestDialog().startsWith(restored));
            // After the restore, the product's type must read IN_APP.
            assertEquals(DictionaryManager.IN_APP, DictionaryManager.typeOf(activity.productFragment.product));
            // The page shows the product as owned: no buy, no restore.
            assertEquals(View.GONE, page.findViewById(R.id.buy).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.restore).getVisibility());
        } finally {
            // The purchase record is cleared even on failure, so later tests find ende unbought
            // again.
            StoreStandIn.clearTestPurchases();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerRestoreRowFindsNothingAndOffersTheFaq() throws Exception {
        Activity home = launch();
        // The row's title comes from AppUtils.getRestoreText, so the test finds the row under
        // whatever text that returns.
        Activity catalog = drawerRow(home, com.evrivo.core.AppUtils.getRestoreText(home));
        String instruction = catalog.getString(R.string.restore_more_purchases_instruction);
        String empty = catalog.getString(R.string.restore_purchasing_empty) + "|" + catalog.getString(R.string.cancel) + "|" + instruction + "|";
        // The dialog comes after background work, so the test waits for it with exactly these
        // texts.
        awaitDialog(empty);
        draw(catalog, "restore");
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, instruction, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // next() follows the intent the link started and must return the FAQ screen.
        assertEquals(RestorePurchasesFAQActivity.class, next(catalog).getClass());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void catalogFiltersFromTheLauncherEachNarrowTheList() throws Exception {
        try {
            CatalogoActivity catalog = (CatalogoActivity) launch();
            // After launch, all 11 sample codes are listed in catalog order.
            assertEquals("ende deen ende_aeb deen_aeb enfr fren defr frde enes esen dees", rows(catalog));
            // The drawer's Find dictionary group offers the type filter: "Auf einen Blick" only.
            catalog = (CatalogoActivity) drawerRow(catalog, catalog.getString(R.string.state_aeb));
            draw(catalog, "catalog-aeb");
            assertEquals("ende_aeb deen_aeb", rows(catalog));
            // All types again; German from the source language menu, then French from the target one.
            catalog = (CatalogoActivity) drawerRow(catalog, catalog.getString(R.string.state_all));
            catalog.findViewById(R.id.source_language).performClick();
            popupRow("German");
            // German as source keeps each pair with German on either side: 7 of the 11 codes,
            // leaving out the en-fr, en-es and es-en pairs.
            assertEquals("ende deen ende_aeb deen_aeb defr frde dees", rows(catalog));
            catalog.findViewById(R.id.target_language).performClick();
            popupRow("French");
            draw(catalog, "catalog-de-fr");
            // Adding French as target leaves defr and frde, so the pair filter matches German and
            // French in either direction.
            assertEquals("defr frde", rows(catalog));
        } finally {
            // The filters are static instances, so they are put back to all languages and ALL in
            // finally; otherwise later tests would start from a narrowed catalog.
            LanguageFilter.getInstance().setSourceLanguage("_all_languages");
            LanguageFilter.getInstance().setTargetLanguage("_all_languages");
            LanguageFilter.getInstance().clearLanguages();
            CatalogFilter.getInstance().setFilter(FilterType.ALL);
        }
    }
}
