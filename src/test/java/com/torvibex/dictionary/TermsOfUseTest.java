/*
 * Under one brand, with its lite product bought, a document screen is opened from the word list's
 * drawer. The test searches the drawer adapter for the item of type INFO_EULA, expands its group,
 * clicks it and builds the activity the click started. That screen lists two documents; the first
 * opens as an ACTION_VIEW intent carrying the brand's address. A second test opens the same
 * product's page directly and expects an empty description.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.DrawerItem;

/**
 * Under brand "pons" with its lite product "12151" (res/raw-mcc007/catalog), the one
 * brand that lists documents: the drawer's Terms of use opens the document screen, and a document
 * opens at the brand's address (handed on, not fetched: the address is fixed in the brand).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc007")
public class TermsOfUseTest {

    @Test
    public void termsOfUseOpensTheBrandsDocuments() {
        // The lite product is bought before the word list starts, so the drawer is built for it.
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("12151"));
        WordsActivity home = Robolectric.buildActivity(WordsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        DrawerController drawer = home.getDrawerHelper();
        ExpandableListView menu = drawer.listView;
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        // The loop keeps the packed position of the last INFO_EULA child found. A child only has a
        // flat position once its group is expanded.
        long terms = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((DrawerItem) adapter.getChild(g, c)).type == AnalyticsEvent.INFO_EULA) {
                    menu.expandGroup(g);
                    terms = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        // Clears intents from the start itself, so the next read is the one the drawer click
        // started.
        shadowOf(home).clearNextStartedActivities();
        drawer.drawerLayout.openDrawer(menu, false);
        // The click is delivered at the child's flat position; the View argument is only a
        // placeholder row.
        menu.performItemClick(new View(home), menu.getFlatListPosition(terms), 0);
        drawer.drawerLayout.closeDrawer(menu, false);
        ShadowLooper.idleMainLooper();
        // The drawer starts the screen only after it closes and the looper runs, so the intent is
        // read after the idle.
        Intent screen = shadowOf(home).getNextStartedActivity();
        assertNotNull(screen);
        assertEquals(TermsOfUseActivity.class.getName(), screen.getComponent().getClassName());

        TermsOfUseActivity activity = Robolectric.buildActivity(TermsOfUseActivity.class, screen).setup().visible().get();
        // The document list is the first child of the content frame.
        ListView documents = (ListView) ((ViewGroup) activity.findViewById(tr.com.velriza.dictionaries.R.id.content_frame)).getChildAt(0);
        assertEquals(2, documents.getAdapter().getCount());
        View first = documents.getAdapter().getView(0, null, documents);
        // Each row's tag holds the TextView that shows the document's title.
        assertEquals("Terms of use (lite)", ((TextView) first.getTag()).getText().toString());
        documents.performItemClick(first, 0, 0);
        // The document is handed on as a view intent rather than fetched.
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("http://de.lexio.example/shop/nutzungsbedingungen_de.do", document.getDataString());
    }

    /** The product page of "12151", which the descriptions resource lacks, opens with no description. */
    @Test
    public void productPageWithoutDescriptionOpens() {
        // The product page takes the product from the "product_id" extra.
        Intent intent = new Intent().putExtra("product_id", "12151");
        tr.com.velriza.dictionaries.ProductActivity page = Robolectric.buildActivity(tr.com.velriza.dictionaries.ProductActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("English-German", ((TextView) page.findViewById(tr.com.velriza.dictionaries.R.id.name)).getText().toString());
        // Without a description entry, the view holds empty text rather than failing to open.
        assertEquals("", ((TextView) page.findViewById(tr.com.velriza.dictionaries.R.id.description)).getText().toString());
    }
}
