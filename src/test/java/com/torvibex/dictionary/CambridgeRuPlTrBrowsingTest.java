/*
 * Robolectric tests for the mcc008 brand. On a large landscape tablet configuration, a word from
 * the search list opens a group, and the tapped entry's article loads into the translation pane.
 * The demo launch is also checked on a phone and a tablet, each time drawing the home screen and
 * reading the first row's coloured text. The start and click helpers of CaldBrowsingTest are
 * reused, so the setup is the same as there.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import tr.com.velriza.dictionaries.R;

/**
 * Brand "cambridge ru-pl-tr" (res/raw-mcc008/catalog) on a tablet: a search-list word
 * opens the group of its entries, and a tapped entry's article shows in the translation pane.
 * Its demo starts from the launcher on a phone and on a tablet.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mcc008-sw720dp-land")
public class CambridgeRuPlTrBrowsingTest {

    @Test
    public void tappedSubWordShowsItsArticle() throws Exception {
        WordsActivity activity = CaldBrowsingTest.start();
        ListView list = (ListView) activity.wordsFragment.getView().findViewById(R.id.list);
        CaldBrowsingTest.click(list, "bank");
        // The "bank" group holds exactly two entries, and row 1 is the second one.
        assertEquals(2, list.getAdapter().getCount());

        // the second "bank" of the group: "das Ufer"
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        // The article loads asynchronously. The loop idles the main looper and polls the web
        // view's last loaded data up to 200 times, 10 ms apart, until the link text appears. A
        // load that has not happened yet counts as an empty page, and on failure the assertion
        // prints the last page seen.
        String page = "";
        for (int i = 0; i < 200 && !page.contains(">Ufer</a>"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(activity.translationFragment.webView).getLastLoadDataWithBaseURL();
            page = data == null ? "" : data.data;
            Thread.sleep(10);
        }
        assertTrue(page, page.contains(">Ufer</a>"));
    }

    /**
     * The first start from the launcher opens the demo (base 4E34, the search sample's
     * demo) on the word list of its search list, whose words are drawn in their style's colour.
     */
    private static void demoStartsOnItsSearchList(String name) throws Exception {
        android.app.Activity home = BrandStartTest.launch();
        BrandStartTest.draw(home, name);
        assertEquals(WordsActivity.class, home.getClass());
        ListView list = (ListView) home.findViewById(R.id.list);
        // Row 0's view is built directly from the adapter, and its text keeps its spans, so the
        // colour can be read from it.
        CharSequence text = ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText();
        assertEquals("bank", text.toString());
        // The first four characters, "bank", must carry a ForegroundColorSpan with the asserted
        // ARGB value. Indexing [0] fails if no span covers them.
        android.text.style.ForegroundColorSpan colour = ((android.text.Spanned) text).getSpans(0, 4, android.text.style.ForegroundColorSpan.class)[0];
        assertEquals(0xff1a4f8b, colour.getForegroundColor());
    }

    /**
     * The method-level qualifiers replace the class-level tablet ones, so this run uses a phone
     * configuration; the tablet test keeps the class qualifiers.
     */
    @Test @Config(qualifiers = "mcc008", instrumentedPackages = "brand.mcc008.demo")
    public void demoStartsOnAPhone() throws Exception { demoStartsOnItsSearchList("cambridge_ru_pl_tr-demo"); }

    @Test @Config(instrumentedPackages = "brand.mcc008.tablet")
    public void demoStartsOnATablet() throws Exception { demoStartsOnItsSearchList("cambridge_ru_pl_tr-demo-tablet"); }
}
