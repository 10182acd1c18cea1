/*
 * Tests the phone article screen end to end under Robolectric. Each test opens a word's article,
 * either directly by intent through open, or, for tests named fromTheLauncher, by buying the base
 * in the catalog and tapping the word's row through boughtWordList and tapWord. The article's HTML
 * is read from the WebView shadow's last loadDataWithBaseURL. Link taps are replayed by passing
 * hrefs cut out of that HTML to the WebViewClient's shouldOverrideUrlLoading. Background work is
 * driven by bounded loops that idle the main looper and sleep (waitForArticle, settle, played).
 * Screens opened by next are kept in shown so they can be torn down once they finish.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evrivo.core.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

/**
 * The article screen: the phone TranslationActivity renders the engine's article of a
 * word into its WebView at shdd:/translation.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreenTest {

    /**
     * Gives openProduct the running test's name, so it can leave the product unset for the
     * fromTheLauncher tests.
     */
    @org.junit.Rule
    public final org.junit.rules.TestName test = new org.junit.rules.TestName();

    @Before
    public void openProduct() {
        // the tests of a new user start at the launcher with no product open
        if (test.getMethodName().startsWith("fromTheLauncher")) {
            return;
        }
        // The product opens as ProductLauncher opens a bundled base: under its own licence (demo).
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        app.setActiveProduct(product, LicenseType.fromDictionary(product), null);
    }

    @org.junit.After
    public void forgetTheTestPurchase() {
        // Runs after every test so a purchase registered by boughtWordList does not carry into the
        // next one.
        com.torvibex.vending.store.StoreStandIn.clearTestPurchases();
    }

    static TranslationFragment open(Bundle args) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationActivity.class).putExtras(args);
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // before it is looked up by its tag.
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class, intent).setup().get();
        TranslationFragment fragment = (TranslationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        // With previous null, any loaded page ends the wait.
        waitForArticle(fragment, null);
        return fragment;
    }

    /** Runs the main looper until the web view holds an article other than the one given. */
    static String waitForArticle(TranslationFragment fragment, String previous) throws InterruptedException {
        // At most 200 rounds of 10 ms each before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(fragment.webView).getLastLoadDataWithBaseURL();
            // A page equal to previous does not count as new. Passing "" accepts any non-empty
            // page, and null accepts any page at all.
            if (data != null && !data.data.equals(previous)) {
                assertEquals("shdd:/translation", data.baseUrl);
                // Returns the page from its "<body" on, dropping everything before it.
                return data.data.substring(data.data.indexOf("<body"));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no article loaded");
    }

    @Test
    public void articleShowsHeadwordTranslationsAndPicture() throws Exception {
        TranslationFragment fragment = open(AppUtils.createWordBundle("dog", 0));
        // Returns the page open already waited for, since any loaded page differs from "".
        String body = waitForArticle(fragment, "");
        // The headword sits in the S0-classed link. The translation Hund links through link:/1
        // with a #Hund fragment, and the picture has an inline 48 by 48 pixel size.
        assertTrue(body, body.contains("class=\"S0\"/>dog</a>"));
        assertTrue(body, body.contains(">Hund</a>"));
        assertTrue(body, body.contains("link:/1?id=") && body.contains("#Hund"));
        assertTrue(body, body.contains("<img style='width:48px; height:48px;' src="));
    }

    @Test
    public void linkOpensTheLinkedArticle() throws Exception {
        TranslationFragment fragment = open(AppUtils.createWordBundle("dog", 0));
        String page = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        // Cuts the href from "link:/1?" through "#Hund"; the + 5 keeps the five characters of
        // "#Hund" itself.
        String link = page.substring(page.indexOf("link:/1?"), page.indexOf("#Hund") + 5);
        // A true return means the app handled the link itself instead of letting the WebView
        // navigate.
        assertTrue(shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, link));
        String linked = waitForArticle(fragment, page);
        assertTrue(linked, linked.contains("class=\"S0\"/>Hund</a>"));
    }

    @Test
    public void soundLinkPlaysTheWordsSound() throws Exception {
        TranslationFragment fragment = open(AppUtils.createWordBundle("dog", 0));
        String page = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        // The sound href runs from "sound:/" up to the "';\"/>" that closes the attribute holding
        // it.
        String sound = page.substring(page.indexOf("sound:/"), page.indexOf("';\"/>", page.indexOf("sound:/")));
        final java.util.concurrent.atomic.AtomicInteger written = new java.util.concurrent.atomic.AtomicInteger();
        // The listener is registered through a static method, so bytes written to any track the
        // app creates are counted.
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(new org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(android.media.AudioTrack track, byte[] audioData, android.media.AudioFormat format) {
                written.addAndGet(audioData.length);
            }
        });
        assertTrue(shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, sound));
        // Waits at most 300 rounds of 10 ms for the first audio bytes.
        for (int i = 0; i < 300 && written.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(written.get() > 0);
    }

    @Test
    public void hidingBlocksHidesThemInTheArticle() throws Exception {
        TranslationFragment fragment = open(AppUtils.createWordBundle("dog", 0));
        String page = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        // Before collapsing, the examples block's span has no display:none.
        assertTrue(page, page.contains("<span shdd-label='examples' id='hide-body-3' name='hideblock' ><DIV"));
        shadowOf(fragment.getActivity()).clickMenuItem(tr.com.velriza.dictionaries.R.id.hideblock_collapse);
        // The collapse item hides the blocks of the open page by running the page's HideBlocks
        // script.
        assertEquals("javascript:HideBlocks()", shadowOf(fragment.webView).getLastLoadedUrl());
        // the next article opens with its blocks hidden
        fragment.getActivity().finish();
        // The collapse must outlast the activity: a newly opened cat article renders its block
        // with display:none.
        String next = waitForArticle(open(AppUtils.createWordBundle("cat", 0)), "");
        assertTrue(next, next.contains("name='hideblock'  style='display:none'><DIV"));
    }

    /**
     * A block hidden on the settings' hide-blocks screen folds in the next article with
     * the article's hide action; a block shown there stays in the text (hide cards).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void blockHiddenInTheSettingsFoldsInTheNextArticle() throws Exception {
        // Starts from the word list returned by CaldBrowsingTest.start; tapWord opens articles
        // from it.
        WordsActivity home = CaldBrowsingTest.start();
        TranslationFragment dog = tapWord(home, "dog");
        String page = shadowOf(dog.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<span shdd-label='examples' id='hide-body-3' name='hideblock' ><DIV"));
        shadowOf(dog.getActivity()).clickMenuItem(tr.com.velriza.dictionaries.R.id.hideblock_collapse);

        // Settings, "Hidden entry blocks": the reader taps the crossed-out block, which shows it
        tr.com.velriza.dictionaries.Navigator.navigate(home, tr.com.velriza.dictionaries.AnalyticsEvent.SETTINGS);
        tr.com.velriza.dictionaries.SettingsActivity settings = Robolectric.buildActivity(tr.com.velriza.dictionaries.SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tr.com.velriza.dictionaries.SettingsScreenTest.row(settings, "Hidden entry blocks").performClick();
        SettingsHideBlocksActivity screen = Robolectric.buildActivity(SettingsHideBlocksActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        SettingsHideBlocksControlFragment control = (SettingsHideBlocksControlFragment) screen.getSupportFragmentManager()
                .findFragmentById(tr.com.velriza.dictionaries.R.id.words_fragment);
        for (int i = 0; i < 200 && shadowOf(control.webView).getLastLoadDataWithBaseURL() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(shadowOf(control.webView).getLastLoadDataWithBaseURL().data.contains("shdd-label='examples'"));
        // The settings page reaches the app through the JavaScript interface registered as "hbs".
        // changed is called by reflection, as the page's script would call it; setAccessible
        // allows the call even when the interface's class is not public.
        Object hbs = shadowOf(control.webView).getJavascriptInterface("hbs");
        java.lang.reflect.Method changed = hbs.getClass().getMethod("changed", String.class, boolean.class);
        changed.setAccessible(true);
        // false for examples shows the block again. The cat article must then carry it as plain
        // text, without the shdd-label span.
        changed.invoke(hbs, "examples", false);
        shadowOf(Looper.getMainLooper()).idle();
        String cat = waitForArticle(tapWord(home, "cat"), "");
        // Shown again, the examples DIV follows the previous block inside a bare span, and no
        // examples label is left.
        assertTrue(cat, cat.contains("</DIV><span><DIV") && !cat.contains("shdd-label='examples'"));

        // the screen's button hides every block again: the next article folds it
        android.widget.Button hideAll = (android.widget.Button) ((android.view.ViewGroup) control.getView()).getChildAt(0);
        assertEquals("Hide all blocks", hideAll.getText().toString());
        // After the button, the stored hidden list of the current product reads as an empty
        // string, and the page is told to call hbs.lineAll for examples with true.
        hideAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", tr.com.velriza.dictionaries.HiddenBlocks.forProduct(LaunchApplication.getCurrentProduct()).getHiddenList());
        assertEquals("javascript:{hbs.lineAll(\"examples\", true);}", shadowOf(control.webView).getLastLoadedUrl());
        // Saves the settings screen as target/hide-blocks.png.
        tr.com.velriza.dictionaries.AppStartTest.draw(screen, "target/hide-blocks.png");
        String horse = waitForArticle(tapWord(home, "horse"), "");
        // The next article, horse, renders its examples span with display:none.
        assertTrue(horse, horse.contains("<span shdd-label='examples' id='hide-body-3' name='hideblock'  style='display:none'><DIV"));
    }

    @Test
    public void switchingBlocksUnfoldsThemHereAndInTheNextArticle() throws Exception {
        TranslationFragment fragment = open(AppUtils.createWordBundle("dog", 0));
        String page = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        // The forms block is rendered as a switch block, with its state held in switchstate spans.
        assertTrue(page, page.contains("shdd-label='forms' shdd-thematic='0' shdd-managed-by='1'><span name='switchstate'>"));
        shadowOf(fragment.getActivity()).clickMenuItem(tr.com.velriza.dictionaries.R.id.switchblock_expand);
        // Expanding first asks the page for the state of its switch blocks through
        // OnSwitchStateInfoRequested. The reply comes back through the "Android" bridge on the
        // next line, as the page's script would send it.
        assertTrue(shadowOf(fragment.webView).getLastLoadedUrl().startsWith("javascript:OnSwitchStateInfoRequested("));
        // the page's script answers with the state of its switch (folded: 0)
        ((com.evrivo.translation.JsBridge) shadowOf(fragment.webView).getJavascriptInterface("Android")).onSwitchBlockInfoReceived(
                "{\"blocks\":[{\"state\":0,\"count\":2,\"thematic\":0,\"label\":\"forms\"}],\"controls\":[],\"context\":{\"action\":\"clicked\"}}");
        // Runs the work the reply posted, which switches the blocks with SwitchBlocks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(fragment.webView).getLastLoadedUrl().startsWith("javascript:SwitchBlocks('"));
        // The new state, 1, is stored for thematic 0. The cat article then renders with it: one
        // switchstate span hidden and one shown.
        assertEquals(1, com.evrivo.core.SettingsStore.getBlockState(0));
        fragment.getActivity().finish();
        String next = waitForArticle(open(AppUtils.createWordBundle("cat", 0)), "");
        assertTrue(next, next.contains("<span name='switchstate' style='display:none;'><a") && next.contains("<span name='switchstate'><a"));
    }

    @Test
    public void linkedArticleGoesToHistoryUnderItsWord() throws Exception {
        TranslationFragment fragment = open(AppUtils.createWordBundle("dog", 0));
        String page = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        String link = page.substring(page.indexOf("link:/1?"), page.indexOf("#Hund") + 5);
        shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, link);
        waitForArticle(fragment, page);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListAdapter words = (android.widget.ListAdapter) history.historyAdapter;
        // Newest first: Hund, reached through the link, sits above dog, the word it was reached
        // from.
        assertEquals("Hund", ((com.evrivo.core.WordItem) words.getItem(0)).getWord());
        // in the German list (1), where its entry lies
        assertEquals(1, ((com.evrivo.core.WordItem) words.getItem(0)).getListNumber());
        assertEquals("dog", ((com.evrivo.core.WordItem) words.getItem(1)).getWord());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw720dp-land")
    public void swipeShowsTheNeighbouringArticle() throws Exception {
        // the tablet's two panes: word list and swipeable article (the full base, as WordsScreenTest)
        tr.com.velriza.dictionaries.DictionaryManager.addPurchased(null, tr.com.velriza.dictionaries.DictionaryCatalog.getInstance().findProduct("ende"));
        // Opens the word list on the ende product, bought the line before, so the full base is
        // searched.
        tr.com.velriza.dictionaries.Navigator.savePosition(tr.com.velriza.dictionaries.AnalyticsEvent.MY_DICTIONARIES_PRODUCT, "ende");
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().visible().get();
        TranslationSwipeFragment fragment = (TranslationSwipeFragment) words.getSupportFragmentManager()
                .findFragmentById(tr.com.velriza.dictionaries.R.id.translation_fragment);
        ((android.widget.EditText) words.findViewById(tr.com.velriza.dictionaries.R.id.input_fld)).setText("dog");
        android.widget.ListView list = (android.widget.ListView) words.wordsFragment.getView().findViewById(tr.com.velriza.dictionaries.R.id.list);
        // Each round advances the main looper's clock by one second, so delayed search work runs
        // after the text change and the list can select the matching row.
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(10);
        }
        int position = list.getSelectedItemPosition();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        String dog = waitForArticle(fragment, null);
        assertTrue(dog, dog.contains("class=\"S0\"/>dog</a>"));
        // a leftward fling over the article
        String dogPage = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        com.evrivo.widget.SwitcherLayout page = fragment.pageSwitcher.currentPage().layout;
        // The gesture goes straight to the current page's layout: a down, then a fling from x =
        // 600 to x = 100 at the same height within 80 ms, a 500 px leftward swipe that should
        // bring up the next headword, door.
        page.onGestureDown();
        page.onGestureFling(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 600, 300, 0),
                android.view.MotionEvent.obtain(0, 80, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
        String next = waitForArticle(fragment, dogPage);
        assertTrue(next, next.contains("class=\"S0\"/>door</a>"));
    }

    /** The page's find engine (Chromium's on a device): counts the word in the page's text. */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class PageFind extends ShadowWebView {
        /**
         * Set by the app; findAllAsync and findNext report to it, so it must be set before a
         * search.
         */
        private android.webkit.WebView.FindListener listener;

        @org.robolectric.annotation.Implementation
        protected void setFindListener(android.webkit.WebView.FindListener listener) {
            this.listener = listener;
        }

        @org.robolectric.annotation.Implementation
        protected void findAllAsync(String find) {
            // Removes script and style elements with their content, then every other tag, each
            // replaced by a space so words on either side do not run together. The text is
            // lowercased for a case-insensitive count.
            String text = getLastLoadDataWithBaseURL().data.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").toLowerCase();
            int count = 0;
            // The next search starts one character after each hit, so overlapping matches are
            // counted too.
            for (int at = text.indexOf(find.toLowerCase()); at >= 0; at = text.indexOf(find.toLowerCase(), at + 1)) {
                count++;
            }
            // Puts the current match back on the first one and records the count. No hits give 0
            // of 0, which the find bar shows as 0/0.
            listener.onFindResultReceived(ordinal = 0, matches = count, true);
        }

        /**
         * ordinal is the zero-based current match; matches is the count from the last
         * findAllAsync. Both persist between calls.
         */
        private int ordinal;
        private int matches;

        @org.robolectric.annotation.Implementation
        protected void findNext(boolean forward) {
            // Forward adds 1 and back adds matches - 1, both modulo matches, so the position
            // wraps: with 2 matches at 0, forward and back both give 1. With 0 matches the modulo
            // throws ArithmeticException.
            ordinal = (ordinal + (forward ? 1 : matches - 1)) % matches;
            listener.onFindResultReceived(ordinal, matches, true);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PageFind.class)
    public void findInPageCountsTheWordAndSaysWhenAbsent() throws Exception {
        TranslationFragment fragment = open(AppUtils.createWordBundle("dog", 0));
        // The find bar lives in the action bar's custom view, and its search button opens it.
        android.view.View bar = fragment.activity.getSupportActionBar().getCustomView();
        bar.findViewById(tr.com.velriza.dictionaries.R.id.search).performClick();
        android.widget.EditText input = (android.widget.EditText) bar.findViewById(tr.com.velriza.dictionaries.R.id.input);
        android.widget.TextView counter = (android.widget.TextView) bar.findViewById(tr.com.velriza.dictionaries.R.id.counter);
        input.setText("Hund");
        // Hund occurs twice in the page's text, and the first match is current: 1/2.
        assertEquals("1/2", counter.getText().toString());
        input.setText("Katze");
        assertEquals("0/0", counter.getText().toString());
    }

    /** Taps the link of the page whose href starts with the given scheme; gives the started screen's intent. */
    static Intent tapHref(TranslationFragment fragment, String scheme) {
        String page = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        // The + 6 skips the six characters of href=". A missing scheme makes indexOf return -1, so
        // at is 5 and the next assertion fails.
        int at = page.indexOf("href=\"" + scheme) + 6;
        assertTrue(page, at > 5);
        assertTrue(shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, page.substring(at, page.indexOf('"', at))));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the intent only; viewerOf builds the screen from it.
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    static android.webkit.WebView viewerOf(Intent intent) {
        assertEquals(TranslationImageActivity.class.getName(), intent.getComponent().getClassName());
        TranslationImageActivity viewer = Robolectric.buildActivity(TranslationImageActivity.class, intent).setup().get();
        // The viewer's WebView is the first child of the content view.
        return (android.webkit.WebView) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void tappedPictureOpensOnItsOwnScreenFromTheLocalServer() throws Exception {
        Intent intent = tapHref(open(AppUtils.createWordBundle("dog", 0)), "image://");
        assertEquals("img", intent.getStringExtra("tag"));
        String url = intent.getStringExtra("url");
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(viewerOf(intent)).getLastLoadDataWithBaseURL();
        assertTrue(shown.data, shown.data.contains("src=\"" + url + "\""));
        // the app's loopback server answers that address with the picture
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url.replace("//localhost:", "//127.0.0.1:")).openConnection();
        // The read timeout stops the test from hanging if the loopback server never answers.
        connection.setReadTimeout(5000);
        byte[] picture = connection.getInputStream().readAllBytes();
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        // Decodes only the picture's bounds, enough to check that it is the 48 px wide image.
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length, size);
        assertEquals(48, size.outWidth);
    }

    @Test
    public void tableLinkShowsTheTableOfTheBase() throws Exception {
        Intent intent = tapHref(open(AppUtils.createWordBundle("horse", 0)), "table:/");
        assertEquals("table", intent.getStringExtra("tag"));
        String table = shadowOf(viewerOf(intent)).getLastLoadDataWithBaseURL().data;
        assertTrue(table, table.contains("<tr><td>Plural</td><td>horses</td><td>die Pferde</td></tr>"));
    }

    @Test
    public void infoLinkShowsItsMessage() throws Exception {
        tapHref(open(AppUtils.createWordBundle("horse", 0)), "info:/");
        android.widget.TextView message = (android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(tr.com.velriza.dictionaries.R.id.message);
        assertEquals("A young horse is a foal.", message.getText().toString());
    }

    /** Runs posted and delayed work, and gives the app's threads time to answer. */
    static void settle() throws InterruptedException {
        // Each of the 20 rounds advances the main looper's clock by a second, so work delayed by
        // seconds runs. The sleeps give the app's other threads time to post their answers.
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Controllers of the screens opened by next, keyed by their activity, so a finished screen can
     * be taken through pause, stop and destroy.
     */
    private static final java.util.Map<android.app.Activity, org.robolectric.android.controller.ActivityController<?>> shown = new java.util.HashMap<>();

    /** The screen the given one started, the given one gone if it finished. */
    static android.app.Activity next(android.app.Activity from, Intent intent) throws Exception {
        // from must have been opened by next; otherwise remove returns null and the lifecycle
        // calls throw.
        if (from != null && from.isFinishing()) {
            shown.remove(from).pause().stop().destroy();
        }
        org.robolectric.android.controller.ActivityController<?> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup().visible();
        shown.put((android.app.Activity) screen.get(), screen);
        settle();
        return (android.app.Activity) screen.get();
    }

    /** From the launcher: the catalog, English-German bought (the store stand-in takes the test's payment) and opened on its page. */
    static WordsActivity boughtWordList() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        java.nio.file.Files.write(new java.io.File(context.getFilesDir(), "store_prices.properties").toPath(), "ende.price=4.99\nende.currency=EUR\n".getBytes("UTF-8"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        android.app.Activity home = next(null, launch);
        android.app.Activity catalog = next(home, shadowOf(home).getNextStartedActivity());
        // Registered before the Buy tap, so the purchase flow started by that tap finds it.
        com.torvibex.vending.store.StoreStandIn.addTestPurchase("ende");
        android.widget.ListView products = (android.widget.ListView) catalog.findViewById(android.R.id.list);
        products.getAdapter().getView(0, null, products).findViewById(R.id.buy).performClick();
        settle();
        // The purchase screen is only created, never resumed. Its result is handed to the catalog
        // by hand, as onActivityResult would receive it.
        Intent buy = shadowOf(catalog).getNextStartedActivityForResult().intent;
        // Clears the recorded starts so BrandStartTest.follow sees only the screen started after
        // the result.
        shadowOf(catalog).clearNextStartedActivities();
        android.app.Activity store = Robolectric.buildActivity(com.torvibex.vending.PurchaseActivity.class, buy).create().get();
        shadowOf(catalog).receiveResult(buy, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        settle();
        // the app shows the bought product's page; its Open button opens the word list
        android.app.Activity page = BrandStartTest.follow(catalog);
        page.findViewById(R.id.app).performClick();
        WordsActivity words = (WordsActivity) BrandStartTest.follow(page);
        settle();
        return words;
    }

    /** Taps the word's row in the list; gives the article's fragment once its page has loaded. */
    static TranslationFragment tapWord(WordsActivity words, String word) throws Exception {
        android.widget.ListView list = (android.widget.ListView) words.wordsFragment.getView().findViewById(R.id.list);
        int at = 0;
        // Scans the adapter for the word's row. If the word is absent, getItem runs past the last
        // row and throws.
        while (!word.equals(((com.evrivo.core.WordItem) list.getAdapter().getItem(at)).getWord())) {
            at++;
        }
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getItemIdAtPosition(at));
        settle();
        // The word list is not finishing, so next tears nothing down and only builds the
        // TranslationActivity the tap started.
        TranslationActivity article = (TranslationActivity) next(words, shadowOf(words).getNextStartedActivity());
        TranslationFragment fragment = (TranslationFragment) article.getSupportFragmentManager().findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        // Unlike open, this path also tells the WebViewClient that the page started and finished.
        loaded(fragment, null);
        return fragment;
    }

    /** Waits for the next article and tells the fragment its page has loaded, as the browser does. */
    static String loaded(TranslationFragment fragment, String previous) throws Exception {
        String body = waitForArticle(fragment, previous);
        // Both callbacks are made by hand, with the same shdd:/translation base URL the article
        // was loaded with.
        shadowOf(fragment.webView).getWebViewClient().onPageStarted(fragment.webView, "shdd:/translation", null);
        shadowOf(fragment.webView).getWebViewClient().onPageFinished(fragment.webView, "shdd:/translation");
        settle();
        return body;
    }

    /** Draws the screen into target/<name>.png. */
    static void draw(android.app.Activity screen, String name) throws Exception {
        android.view.View root = screen.getWindow().getDecorView();
        // Measures and lays out the window at exactly 720 by 1280 pixels, so every drawing has
        // that size whatever the test's qualifiers.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The sound the tap plays, as the bytes written to the audio track. */
    static byte[] played(Runnable tap) throws Exception {
        final java.io.ByteArrayOutputStream sound = new java.io.ByteArrayOutputStream();
        // Collects every byte written to any audio track while the listener is registered.
        org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> sound.write(data, 0, data.length);
        // the sound playing before ends first (the player plays one at a time)
        settle();
        // Registered only after settle has run out the earlier sound, so that sound's bytes are
        // not collected.
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(listener);
        tap.run();
        // Ends once some sound has arrived and its byte count did not change over one 50 ms round,
        // or after 100 rounds. size starts at -1, so the first check never ends the loop.
        for (int i = 0, size = -1; i < 100 && (sound.size() == 0 || sound.size() != size); i++) {
            size = sound.size();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Removed so the bytes of a later play are not added to this one.
        org.robolectric.shadows.ShadowAudioTrack.removeAudioDataListener(listener);
        return sound.toByteArray();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherTheButtonsShowAndListenPlaysTheWordsOwnSound() throws Exception {
        WordsActivity words = boughtWordList();
        for (String word : new String[]{"dog", "bread", "go"}) {
            final TranslationFragment fragment = tapWord(words, word);
            draw(fragment.activity, "article-" + word);
            // A size above zero shows the button was measured and laid out by draw.
            assertTrue(fragment.handheldToolbar.searchBar.openButton.getWidth() > 0);
            assertTrue(fragment.bottomToolbar.voiceButton.getHeight() > 0);
            String page = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
            final String link = page.substring(page.indexOf("sound:/"), page.indexOf("';\"/>", page.indexOf("sound:/")));
            // The page's sound link and the voice button must play the same non-empty bytes for
            // every word.
            byte[] own = played(() -> shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, link));
            assertTrue(word, own.length > 0);
            assertTrue(word, java.util.Arrays.equals(own, played(() -> fragment.bottomToolbar.voiceButton.performClick())));
            fragment.activity.finish();
        }
    }

    /** The device's Back key, pressed and let go. */
    static void back(android.app.Activity screen) throws Exception {
        // A down and an up event make one full key press; settle then runs the work the press
        // posted.
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PageFind.class, qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherTheFindBarStepsThroughMatchesAndBackClosesIt() throws Exception {
        TranslationFragment fragment = tapWord(boughtWordList(), "dog");
        FindBar find = fragment.handheldToolbar.searchBar;
        find.openButton.performClick();
        assertTrue(find.isBarVisible());
        find.input.setText("Hund");
        // Hund matches twice. Next moves to 2/2, and previous returns to 1/2.
        assertEquals("1/2", find.counter.getText().toString());
        draw(fragment.activity, "article-find");
        assertTrue(find.prevButton.getWidth() > 0 && find.nextButton.getWidth() > 0 && find.closeButton.getWidth() > 0);
        // On the launcher path, the find bar's own buttons drive PageFind's findNext.
        find.nextButton.performClick();
        assertEquals("2/2", find.counter.getText().toString());
        find.prevButton.performClick();
        assertEquals("1/2", find.counter.getText().toString());
        find.closeButton.performClick();
        assertTrue(!find.isBarVisible());
        // Back with the bar open closes the bar; the article stays, and the next Back closes it
        find.openButton.performClick();
        // The first Back only closes the open bar; the second Back finishes the article.
        back(fragment.activity);
        assertTrue(!find.isBarVisible() && !fragment.activity.isFinishing());
        back(fragment.activity);
        assertTrue(fragment.activity.isFinishing());
    }

    @Test
    public void fromTheLauncherBackAndForwardGoThroughTheLinkedArticles() throws Exception {
        TranslationFragment fragment = tapWord(boughtWordList(), "dog");
        String dog = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        String link = dog.substring(dog.indexOf("link:/1?"), dog.indexOf("#Hund") + 5);
        shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, link);
        assertTrue(loaded(fragment, dog).contains("class=\"S0\"/>Hund</a>"));
        String hund = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        android.view.View bar = fragment.handheldToolbar.historyBar.view;
        // After one link, back is shown, and forward is shown in its disabled form (forward_dis),
        // since nothing lies ahead yet.
        assertTrue(bar.findViewById(R.id.back).getVisibility() == android.view.View.VISIBLE && bar.findViewById(R.id.forward_dis).getVisibility() == android.view.View.VISIBLE);
        bar.findViewById(R.id.back).performClick();
        // loaded waits for a page different from the one shown, so each step must bring up a new
        // article.
        assertTrue(loaded(fragment, hund).contains("class=\"S0\"/>dog</a>"));
        bar.findViewById(R.id.forward).performClick();
        assertTrue(loaded(fragment, dog).contains("class=\"S0\"/>Hund</a>"));
    }

    @Test
    public void fromTheLauncherAPopupLinkOpensItsArticleAndBackClosesIt() throws Exception {
        TranslationFragment fragment = tapWord(boughtWordList(), "cat");
        String page = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<a shdd-onclick=\"Android.showPopup(9,0)\">"));
        // the page's script calls the app's bridge when the link is tapped
        ((com.evrivo.translation.JsBridge) shadowOf(fragment.webView).getJavascriptInterface("Android")).showPopup(9, 0);
        settle();
        // The popup is a view inside the same fragment with its own WebView, filled with the
        // kitten article.
        assertEquals(android.view.View.VISIBLE, fragment.popupView.getVisibility());
        android.webkit.WebView popup = (android.webkit.WebView) fragment.popupView.findViewById(R.id.web);
        String shownPopup = shadowOf(popup).getLastLoadDataWithBaseURL().data;
        assertTrue(shownPopup, shownPopup.contains("class=\"S0\"/>kitten</a>") && shownPopup.contains(">young</a>"));
        // Back hides the popup without finishing the activity.
        back(fragment.activity);
        assertEquals(android.view.View.GONE, fragment.popupView.getVisibility());
        assertTrue(!fragment.activity.isFinishing());
    }

    /** A row of each search mode opens its own article, as a headword's row does. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherARowOfEachSearchModeOpensItsOwnArticle() throws Exception {
        WordsActivity words = boughtWordList();
        // Each row gives the mode, the text to type, the word to tap and a translation its article
        // must contain. The wildcard c* appears twice to open two different rows of the same
        // result list.
        String[][] rows = {{"Full text", "Milch", "cheese", "Käse"}, {"Wildcard", "c*", "car", "Auto"}, {"Wildcard", "c*", "cat", "Katze"},
                {"Similar", "hors", "horse", "Pferd"}, {"Anagram", "tac", "cat", "Katze"}, {"Headword", "dog", "dog", "Hund"}};
        for (String[] row : rows) {
            WordsScreenTest.chooseMode(words, row[0]);
            ((android.widget.EditText) words.findViewById(R.id.input_fld)).setText(row[1]);
            settle();
            TranslationFragment article = tapWord(words, row[2]);
            draw(article.activity, "article-" + row[0] + "-" + row[2]);
            String page = shadowOf(article.webView).getLastLoadDataWithBaseURL().data;
            assertTrue(row[0] + ": " + page, page.contains("class=\"S0\"/>" + row[2] + "</a>") && page.contains(">" + row[3] + "</a>"));
            article.activity.finish();
        }
    }
}
