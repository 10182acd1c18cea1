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
 * Issue 19: brand "cambridge ru-pl-tr" (res/raw-mcc008/catalog) on a tablet: a search-list word
 * opens the group of its entries, and a tapped entry's article shows in the translation pane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc008-sw720dp-land")
public class CambridgeRuPlTrBrowsingTest {

    @Test
    public void tappedSubWordShowsItsArticle() throws Exception {
        WordsActivity activity = CaldBrowsingTest.start();
        ListView list = (ListView) activity.wordsFragment.getView().findViewById(R.id.list);
        CaldBrowsingTest.click(list, "bank");
        assertEquals(2, list.getAdapter().getCount());

        // the second "bank" of the group: "das Ufer"
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        String page = "";
        for (int i = 0; i < 200 && !page.contains(">Ufer</a>"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(activity.translationFragment.webView).getLastLoadDataWithBaseURL();
            page = data == null ? "" : data.data;
            Thread.sleep(10);
        }
        assertTrue(page, page.contains(">Ufer</a>"));
    }
}
