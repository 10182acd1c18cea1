package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import android.support.v4.widget.DrawerLayout;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.torvibex.vending.store.StoreStandIn;
import com.torvibex.MainNavDrawerActivity;

import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.DrawerItem;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.AppConfig;
import tr.com.velriza.dictionaries.CatalogScreensTest;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.Screens;
import tr.com.velriza.dictionaries.SettingsActivity;

/**
 * Every brand starts from the launcher under its own catalog variant
 * (res/raw-mcc009..022) to its home screen with the drawer. Each test names a package of its own
 * in instrumentedPackages only so that Robolectric gives it a class loader of its own: the app's
 * singletons (the brand among them) then start anew for each brand.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandStartTest {

    /** Starts the app as the launcher does and returns the screen it ends on. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity shown = Robolectric.buildActivity(WordsActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return follow(shown);
    }

    /** Shows the screens the shown one starts, one after the other, and returns the last. */
    public static Activity follow(Activity shown) throws Exception {
        Intent next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
        for (int hops = 0; next != null && next.getComponent() != null; hops++) {
            assertTrue("the screens keep starting one another: " + next, hops < 4);
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            ShadowLooper.idleMainLooper();
            next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
        }
        return shown;
    }

    /** Opens the drawer, taps the row of that type as its list does and shows the screen it starts, if any. */
    public static Activity tap(Activity shown, AnalyticsEvent type) throws Exception {
        DrawerController drawer = ((MainNavDrawerActivity) shown).getDrawerHelper();
        ExpandableListView list = drawer.listView;
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        org.robolectric.Shadows.shadowOf(shown).clearNextStartedActivities();
        drawer.drawerLayout.openDrawer(list, false);
        long packed = -1;
        for (int g = 0; g < menu.getGroupCount() && packed == -1; g++) {
            if (((DrawerItem) menu.getGroup(g)).type == type) {
                packed = ExpandableListView.getPackedPositionForGroup(g);
            }
            for (int c = 0; c < menu.getChildrenCount(g) && packed == -1; c++) {
                if (((DrawerItem) menu.getChild(g, c)).type == type) {
                    list.expandGroup(g);
                    packed = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        assertTrue("no drawer row " + type, packed != -1);
        list.performItemClick(new View(shown), list.getFlatListPosition(packed), 0);
        // the click started the drawer's closing slide; it ends at once here and runs the row's action
        drawer.drawerLayout.closeDrawer(list, false);
        ShadowLooper.idleMainLooper();
        return follow(shown);
    }

    /** Draws the screen into target/NAME.png, 720x1280, or 1280x800 in landscape. */
    public static void draw(Activity shown, String name) throws Exception {
        boolean wide = shown.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        int width = wide ? 1280 : 720, height = wide ? 800 : 1280;
        View root = shown.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // a list fills its rows in the layout pass after the one that sized it
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity startsToHomeAndDrawer(String brand) throws Exception {
        assertEquals(brand, AppConfig.get().getBrandName());
        Activity shown = launch();
        draw(shown, "brand-" + brand);
        DrawerController drawer = ((MainNavDrawerActivity) shown).getDrawerHelper();
        assertNotNull(brand + ": home screen has no drawer", drawer);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.drawerLayout.getDrawerLockMode(drawer.listView));
        ExpandableListAdapter menu = drawer.listView.getExpandableListAdapter();
        StringBuilder rows = new StringBuilder();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            rows.append(((DrawerItem) menu.getGroup(g)).title).append('\n');
            for (int c = 0; c < menu.getChildrenCount(g); c++) {
                rows.append("  ").append(((DrawerItem) menu.getChild(g, c)).title).append('\n');
            }
        }
        System.out.println(brand + " " + BrandConfig.getInstance().getClass().getSimpleName() + " " + shown.getClass().getSimpleName() + "\n" + rows);
        assertTrue(brand, menu.getGroupCount() > 0);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.throwable != null && item.type >= Log.WARN) {
                System.out.println("LOGGED " + item.tag + " " + item.msg + " " + Log.getStackTraceString(item.throwable));
            }
        }
        return shown;
    }

    @Test @Config(qualifiers = "mcc009", instrumentedPackages = "brand.mcc009")
    public void evrivo() throws Exception { startsToHomeAndDrawer("evrivo"); }
    @Test @Config(qualifiers = "mcc010", instrumentedPackages = "brand.mcc010")
    public void wahrig() throws Exception { startsToHomeAndDrawer("wahrig"); }
    @Test @Config(qualifiers = "mcc011", instrumentedPackages = "brand.mcc011")
    public void berlitz() throws Exception { startsToHomeAndDrawer("berlitz"); }
    @Test @Config(qualifiers = "mcc012", instrumentedPackages = "brand.mcc012")
    public void mondadori() throws Exception { startsToHomeAndDrawer("mondadori"); }
    @Test @Config(qualifiers = "mcc013", instrumentedPackages = "brand.mcc013")
    public void langenscheidt() throws Exception { startsToHomeAndDrawer("langenscheidt"); }
    @Test @Config(qualifiers = "mcc014", instrumentedPackages = "brand.mcc014")
    public void velriza() throws Exception { startsToHomeAndDrawer("velriza"); }
    @Test @Config(qualifiers = "mcc015", instrumentedPackages = "brand.mcc015")
    public void oldae() throws Exception {
        Activity home = startsToHomeAndDrawer("oldae");
        infoGroupListsInfoRows(home);
        // the bundled favourites (assets/favourites/TopicSearch.xml) came in once the word list opened its dictionary
        FavoritesActivity favourites = (FavoritesActivity) tap(home, AnalyticsEvent.FAVORITES);
        assertEquals(java.util.Arrays.asList("Animals", "Food"), FavoritesScreenTest.words(favourites));
        favourites.listController.getListView().performItemClick(null, 0, 0);
        assertEquals(java.util.Arrays.asList("cat", "dog"), FavoritesScreenTest.words(favourites));
    }

    /**
     * The Info group's first rows are those of the base's info list (the sample's topic
     * list, which these brands count among the additional-info lists), not its headwords.
     */
    private static void infoGroupListsInfoRows(Activity home) {
        ExpandableListAdapter menu = ((MainNavDrawerActivity) home).getDrawerHelper().listView.getExpandableListAdapter();
        String info = "";
        for (int g = 0; g < menu.getGroupCount(); g++) {
            for (int c = 0; ((DrawerItem) menu.getGroup(g)).type == AnalyticsEvent.INFO && c < menu.getChildrenCount(g); c++) {
                info += ((DrawerItem) menu.getChild(g, c)).title + "|";
            }
        }
        assertTrue(info, info.startsWith("Animals|Food|Help|"));
    }
    @Test @Config(qualifiers = "mcc016", instrumentedPackages = "brand.mcc016")
    public void vanDale() throws Exception { startsToHomeAndDrawer("van_dale"); }
    @Test @Config(qualifiers = "mcc017", instrumentedPackages = "brand.mcc017")
    public void oxfordGrammar() throws Exception {
        Activity home = startsToHomeAndDrawer("oxford_grammar");
        infoGroupListsInfoRows(home);
        // the word list's rows show their words
        android.widget.ListView list = (android.widget.ListView) home.findViewById(tr.com.velriza.dictionaries.R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("apple", ((android.widget.TextView) row.findViewById(tr.com.velriza.dictionaries.R.id.text)).getText().toString());
        // an Info row opens its article screen (the bare word it builds stays out of history)
        Activity info = tap(home, AnalyticsEvent.INFO_SOFTWARE);
        CaldBrowsingTest.settle();
        draw(info, "oxford_grammar-info");
        TranslationFragment article = (TranslationFragment) ((ArticleActivity) info).getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        assertTrue(org.robolectric.Shadows.shadowOf(article.webView).getLastLoadDataWithBaseURL().data.contains("<body>"));
    }

    /**
     * The default brand with two products and account sign-in switched on
     * (res/raw-mcc024/catalog): the drawer offers sign-in, whose login dialog sends the entered
     * account to the server stand-in and shows its refusal.
     */
    @Test @Config(qualifiers = "mcc024", instrumentedPackages = "brand.mcc024")
    public void signInShowsTheServersRefusal() throws Exception {
        Activity home = startsToHomeAndDrawer("default");
        tap(home, AnalyticsEvent.IVS_LOGIN);
        android.app.Dialog login = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(tr.com.velriza.dictionaries.iap.LoginDialog.class, login.getClass());
        ((android.widget.EditText) login.findViewById(tr.com.velriza.dictionaries.R.id.login)).setText("reader");
        ((android.widget.EditText) login.findViewById(tr.com.velriza.dictionaries.R.id.password)).setText("secret");
        login.findViewById(tr.com.velriza.dictionaries.R.id.ok).performClick();
        // the login runs in the background; its answer comes back to the main thread
        long end = System.currentTimeMillis() + 10000;
        while (!(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof tr.com.velriza.dictionaries.iap.ResultDialog)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        android.app.Dialog answer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tr.com.velriza.dictionaries.AppStartTest.draw(answer.getWindow().getDecorView(), "target/signin-refusal.png");
        android.widget.TextView message = (android.widget.TextView) answer.findViewById(tr.com.velriza.dictionaries.R.id.message);
        assertEquals("Wrong user name or password.", message.getText().toString());
        // the dialog is as wide as its message, whose lines all show
        assertTrue(message.getLayout().getHeight() <= message.getHeight());
    }

    /**
     * mcc024, signed in to an account the server no longer knows: back on the home screen, the
     * app signs out and the message names the catalog's support address to write to.
     */
    @Test @Config(qualifiers = "mcc024", instrumentedPackages = "brand.mcc024.logout")
    public void anAccountTheServerRefusesSignsOutAndNamesTheSupportAddress() throws Exception {
        Activity home = launch();
        Screens.leave(home);
        new com.torvibex.component.activation.model.Credentials("reader", "secret")
                .saveTo(new tr.com.velriza.dictionaries.iap.IvsSettings(RuntimeEnvironment.getApplication()));
        Screens.comeBack(home);
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof tr.com.velriza.dictionaries.iap.ResultDialog)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        tr.com.velriza.dictionaries.AppStartTest.draw(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "target/account-closed.png");
        android.widget.TextView message = (android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(tr.com.velriza.dictionaries.R.id.message);
        android.text.style.URLSpan[] links = ((android.text.Spanned) message.getText()).getSpans(0, message.length(), android.text.style.URLSpan.class);
        assertTrue(message.getText().toString(), message.getText().toString().endsWith("Please write to support@localhost."));
        assertTrue(links[0].getURL(), links[0].getURL().startsWith("mailto:support@localhost?subject="));
    }

    /**
     * mcc024: with nothing open yet, the catalog's drawer row of the bought product opens
     * its word list (it was not made the open product, so the word list went round to itself), and
     * the Info group's irregular verbs row then opens the verb list.
     */
    @Test @Config(qualifiers = "mcc024", instrumentedPackages = "brand.mcc024.verbs")
    public void boughtProductOpensFromTheDrawerWithItsIrregularVerbs() throws Exception {
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        Activity home = tap(startsToHomeAndDrawer("default"), AnalyticsEvent.MY_DICTIONARIES_PRODUCT);
        assertEquals(tr.com.velriza.dictionaries.CatalogActivity.class, home.getClass());
        Activity verbs = tap(home, AnalyticsEvent.IRREGULAR_VERBS);
        draw(verbs, "irregular-verbs");
        android.widget.ListView list = (android.widget.ListView) verbs.findViewById(tr.com.velriza.dictionaries.R.id.irr_verbs_list);
        assertEquals(117, list.getAdapter().getCount());
    }

    /** Two dictionaries bought and restored from the drawer (mcc031): each product row of the drawer opens its word list. */
    @Test @Config(qualifiers = "mcc031", instrumentedPackages = "brand.mcc031")
    public void restoredProductsEachOpenFromTheDrawer() throws Exception {
        StoreStandIn.addTestPurchase("ende");
        StoreStandIn.addTestPurchase("deen");
        try {
            Activity shown = CatalogScreensTest.drawerRow(CatalogScreensTest.launch(), AppUtils.getRestoreText(RuntimeEnvironment.getApplication()));
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() != null && CatalogScreensTest.latestDialog()
                    .startsWith(shown.getString(tr.com.velriza.dictionaries.R.string.restore_purchasing_success))); i++) {
                CatalogScreensTest.idle(100);
            }
            ShadowDialog.getLatestDialog().dismiss();
            for (String product : new String[] {"English-German ende", "German-English deen"}) {
                shown = Screens.drawerRow(shown, product.split(" ")[0]);
                assertEquals(product.split(" ")[1], LaunchApplication.getCurrentProduct().name);
                android.widget.ListView list = (android.widget.ListView) ((WordsActivity) shown).wordsFragment.getView().findViewById(tr.com.velriza.dictionaries.R.id.list);
                assertEquals("apple", ((com.evrivo.core.WordItem) list.getItemAtPosition(0)).getWord());
            }
            draw(shown, "mcc031-deen");
        } finally {
            StoreStandIn.clearTestPurchases();
        }
    }

    /**
     * Every product of every catalog variant has what opening it reads: its pen reader
     * component (read unguarded), and its bases, bundled or among the sample downloads, at their catalog size.
     */
    @Test
    public void everyProductOfEveryVariantHasWhatItsOpeningReads() throws Exception {
        for (java.io.File variant : new java.io.File("src/main/res").listFiles((dir, name) -> name.startsWith("raw"))) {
            org.json.JSONObject products = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
                    new java.io.File(variant, "catalog").toPath()), "UTF-8")).getJSONObject("products");
            for (java.util.Iterator<String> names = products.keys(); names.hasNext(); ) {
                String product = variant.getName() + " " + names.next();
                org.json.JSONObject components = products.getJSONObject(product.split(" ")[1]).getJSONObject("components");
                assertTrue(product, components.has("penreader"));
                for (String base : new String[] {"dict promo", "demo_dict demo"}) {
                    org.json.JSONObject part = components.getJSONObject(base.split(" ")[0]);
                    java.io.File bundled = new java.io.File("target/generated-assets/" + base.split(" ")[1], part.getString("prc_id") + ".mp3");
                    java.io.File served = new java.io.File("target/sample-downloads", part.getString("url").replaceAll(".*/", ""));
                    assertEquals(product + " " + base, part.getLong("size"), (bundled.exists() ? bundled : served).length());
                }
            }
        }
    }

    /** van_dale bought starts to its word list; Settings, under the drawer's Info group, opens. */
    @Test @Config(qualifiers = "mcc016", instrumentedPackages = "brand.mcc016.bought")
    public void vanDaleBoughtOpensSettings() throws Exception {
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        Activity home = startsToHomeAndDrawer("van_dale");
        assertEquals(WordsActivity.class, home.getClass());
        Activity settings = tap(home, AnalyticsEvent.SETTINGS);
        draw(settings, "van_dale-settings");
        assertEquals(SettingsActivity.class, settings.getClass());
        assertNotNull(settings.findViewById(tr.com.velriza.dictionaries.R.id.settings_container));
    }
    /** Opens the word's article from the bought default brand's word list; gives its fragment once the page has loaded. */
    private static TranslationFragment article(String word) throws Exception {
        WordsActivity words = CaldBrowsingTest.start();
        CaldBrowsingTest.click((android.widget.ListView) words.wordsFragment.getView().findViewById(tr.com.velriza.dictionaries.R.id.list), word);
        Activity shown = follow(words);
        TranslationFragment article = shown == words ? words.translationFragment
                : (TranslationFragment) ((TranslationActivity) shown).getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        android.webkit.WebView page = article instanceof TranslationSwipeFragment ? ((TranslationSwipeFragment) article).currentWebView : article.webView;
        // the browser tells the fragment that its page has loaded
        org.robolectric.Shadows.shadowOf(page).getWebViewClient().onPageStarted(page, "shdd:/translation", null);
        org.robolectric.Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "shdd:/translation");
        CaldBrowsingTest.settle();
        draw(shown, "article-toolbar-" + (shown == words ? "tablet" : "phone"));
        return article;
    }

    /** A phone's article shows its bottom toolbar only. */
    @Test @Config(instrumentedPackages = "brand.phone.toolbar")
    public void phoneArticleShowsOneToolbar() throws Exception {
        View page = article("dog").getView();
        assertEquals(null, page.findViewById(tr.com.velriza.dictionaries.R.id.toolbar_tablet));
        assertTrue(page.findViewById(tr.com.velriza.dictionaries.R.id.toolbar_handheld_bottom).isShown());
    }

    /** A tablet's article pane shows its own toolbar only, its white icons on the bar colour. */
    @Test @Config(qualifiers = "sw720dp-land", instrumentedPackages = "brand.tablet.toolbar")
    public void tabletArticlePaneShowsOneToolbar() throws Exception {
        View page = article("dog").getView();
        assertEquals(null, page.findViewById(tr.com.velriza.dictionaries.R.id.toolbar_handheld_bottom));
        View bar = page.findViewById(tr.com.velriza.dictionaries.R.id.toolbar_tablet);
        assertTrue(bar.isShown() && bar.getHeight() > 0);
        assertEquals(page.getResources().getColor(tr.com.velriza.dictionaries.R.color.action_bar_background),
                ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
    }

    /**
     * From the launcher, the demo's clipboard input offers the full version; gives the screen the
     * offer leads to: the store screen, where the brand has one, its Buy tapped.
     */
    private static Activity fullVersionOffer(String brand, boolean storeScreen) throws Exception {
        WordsActivity home = (WordsActivity) launch();
        try (FileOutputStream prices = new FileOutputStream(new java.io.File(home.getFilesDir(), "store_prices.properties"))) {
            prices.write("ende.price=4.99\nende.currency=EUR\n".getBytes("UTF-8"));
        }
        WordsFragmentDictionary words = (WordsFragmentDictionary) home.wordsFragment;
        words.methodButton.performClick();
        ShadowLooper.idleMainLooper();
        android.widget.ListView methods = (android.widget.ListView) words.resultsAdapter.getContentView().findViewById(tr.com.velriza.dictionaries.R.id.list);
        int clipboard = words.availableMethods.indexOf(com.evrivo.search.SearchMode.BUFFER);
        methods.performItemClick(methods.getChildAt(clipboard), clipboard, clipboard);
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(home.getString(tr.com.velriza.dictionaries.R.string.buffer_buy_to_use),
                ((android.widget.TextView) offer.findViewById(tr.com.velriza.dictionaries.R.id.common_dialog_message)).getText().toString());
        offer.findViewById(tr.com.velriza.dictionaries.R.id.common_dialog_btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        if (!storeScreen) {
            return home;
        }
        Activity store = follow(home);
        draw(store, brand + "-store");
        org.robolectric.Shadows.shadowOf(store).clearNextStartedActivities();
        // the brand first restores earlier purchases, in the background, then starts the purchase
        ((android.widget.ListView) store.findViewById(android.R.id.list)).getChildAt(0).findViewById(tr.com.velriza.dictionaries.R.id.buy).performClick();
        return store;
    }

    /**
     * A demo's search bar lists the clipboard among its input methods, which only the
     * full version holds: its offer leads to the store (through the catalog's Buy where the brand
     * has a store screen), whose stand-in answers unpaid, and the product stays a demo.
     */
    private static void clipboardInputOffersTheFullVersion(String brand, boolean storeScreen) throws Exception {
        Activity buying = fullVersionOffer(brand, storeScreen);
        if (storeScreen) {
            for (long end = System.currentTimeMillis() + 10000; org.robolectric.Shadows.shadowOf(buying).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }
        Intent purchase = org.robolectric.Shadows.shadowOf(buying).getNextStartedActivityForResult().intent;
        Activity store = Robolectric.buildActivity(com.torvibex.vending.PurchaseActivity.class, purchase).create().get();
        org.robolectric.Shadows.shadowOf(buying).receiveResult(purchase, org.robolectric.Shadows.shadowOf(store).getResultCode(), org.robolectric.Shadows.shadowOf(store).getResultIntent());
        CaldBrowsingTest.settle();
        android.app.Dialog answer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(buying.getString(tr.com.velriza.dictionaries.R.string.in_app_buy_error),
                ((android.widget.TextView) answer.findViewById(tr.com.velriza.dictionaries.R.id.common_dialog_message)).getText().toString());
        assertEquals(LicenseType.DEMO, LaunchApplication.getLicenseType());
    }

    @Test @Config(qualifiers = "mcc006", instrumentedPackages = "brand.mcc006.buy")
    public void oald9DemoOffersTheFullVersionInItsStore() throws Exception { clipboardInputOffersTheFullVersion("oald9", true); }
    /**
     * oald9 bought before (the store stand-in's test purchase): the store screen's Buy
     * restores it and the catalog row's Open opens the full word list; a later start from the
     * launcher shows the brand's splash image and, once it has drawn, the word list.
     */
    @Test @Config(qualifiers = "mcc006", instrumentedPackages = "brand.mcc006.bought")
    public void oald9BoughtBeforeOpensItsWordList() throws Exception {
        StoreStandIn.addTestPurchase("ende");
        try {
            Activity store = fullVersionOffer("oald9", true);
            String restored = store.getString(tr.com.velriza.dictionaries.R.string.restore_purchasing_success_single_product);
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() != null && CatalogScreensTest.latestDialog().startsWith(restored)); i++) {
                CatalogScreensTest.idle(100);
            }
            ShadowDialog.getLatestDialog().dismiss();
            ((android.widget.ListView) store.findViewById(android.R.id.list)).getChildAt(0).findViewById(tr.com.velriza.dictionaries.R.id.app).performClick();
            CaldBrowsingTest.settle();
            assertEquals("apple", CaldBrowsingTest.word((android.widget.ListView) follow(store).findViewById(tr.com.velriza.dictionaries.R.id.list), 0));
            Activity splash = launch();
            // the device draws the splash first
            draw(splash, "oald9-splash");
            assertNotNull(((android.widget.ImageView) splash.findViewById(tr.com.velriza.dictionaries.R.id.iv_splash_view)).getDrawable());
            CaldBrowsingTest.settle();
            Activity words = follow(splash);
            draw(words, "oald9-bought");
            assertEquals("apple", CaldBrowsingTest.word((android.widget.ListView) words.findViewById(tr.com.velriza.dictionaries.R.id.list), 0));
            assertEquals(LicenseType.FULL, LaunchApplication.getLicenseType());
        } finally {
            StoreStandIn.clearTestPurchases();
        }
    }
    @Test @Config(qualifiers = "mcc008", instrumentedPackages = "brand.mcc008.buy")
    public void cambridgeRuPlTrDemoOffersTheFullVersion() throws Exception { clipboardInputOffersTheFullVersion("cambridge_ru_pl_tr", false); }

    @Test @Config(qualifiers = "mcc018", instrumentedPackages = "brand.mcc018")
    public void myjmk() throws Exception { startsToHomeAndDrawer("myjmk"); }
    @Test @Config(qualifiers = "mcc019", instrumentedPackages = "brand.mcc019")
    public void kosciuszko() throws Exception { startsToHomeAndDrawer("kosciuszko"); }
    @Test @Config(qualifiers = "mcc020", instrumentedPackages = "brand.mcc020")
    public void drofa() throws Exception { startsToHomeAndDrawer("drofa"); }
    @Test @Config(qualifiers = "mcc021", instrumentedPackages = "brand.mcc021")
    public void kuznetsov() throws Exception { startsToHomeAndDrawer("kuznetsov"); }
    @Test @Config(qualifiers = "mcc022", instrumentedPackages = "brand.mcc022")
    public void ecovitKiado() throws Exception { startsToHomeAndDrawer("ecovit_kiado"); }
}
