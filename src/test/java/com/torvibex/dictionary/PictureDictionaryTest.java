/*
 * Takes a new user of the picture-dictionary brand from a launcher start through the catalog and
 * the product page into the demo's word list. It also checks that a bought product opens on the
 * same list. next takes the intent the previous screen started, checks its class, builds that
 * activity from it and settles. This chains the screens without a real activity stack. In both
 * lists, row 2 must read DOG and DER HUND, and in the demo the row must also show its picture.
 */
package com.torvibex.dictionary;

import static com.torvibex.dictionary.CaldBrowsingTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tr.com.velriza.dictionaries.CatalogActivity;
import tr.com.velriza.dictionaries.CatalogoActivity;
import tr.com.velriza.dictionaries.ProductActivity;
import tr.com.velriza.dictionaries.R;

/**
 * Brand "pons_picture_dictionary" (res/raw-mcc004/catalog): a new user goes from the
 * catalog to the product's demo, and the word list shows the words with their pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc004")
public class PictureDictionaryTest {

    /**
     * Reads the intent that the given activity recorded as started. The intent is taken from the
     * record, so a second call sees the next one. The activity is built from that intent, set up
     * and made visible, then settle runs the posted work.
     */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(type, intent).setup().visible().get();
        settle();
        return started;
    }

    @Test
    public void demoShowsThePictureList() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WordsActivity.class);
        // For a new user, the launcher start of the word list opens the catalog, which next
        // returns.
        Activity catalog = next(Robolectric.buildActivity(WordsActivity.class, launch).setup().get(), CatalogoActivity.class);
        ListView products = (ListView) catalog.findViewById(android.R.id.list);
        // Clicking position 0 with the adapter's own row view selects the first product in the
        // catalog.
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        settle();
        Activity page = next(catalog, ProductActivity.class);
        page.findViewById(R.id.demo).performClick();
        settle();
        // The Open step starts CatalogActivity, and the test uses it as a WordsActivity to reach
        // its words fragment.
        WordsActivity words = (WordsActivity) next(page, CatalogActivity.class);

        ListView list = (ListView) words.wordsFragment.getView().findViewById(R.id.list);
        // The demo lists four words, and the third one, at index 2, is the dog.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("DOG", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("DER HUND", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        ImageView picture = (ImageView) row.findViewById(R.id.icon);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The picture must be a bitmap exactly 48 pixels wide. A missing picture or a non-bitmap
        // drawable fails the cast or the visibility check first.
        assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * The bought product (the brand's active dictionary, its full base promo/4E35 a
     * picture base as the demo is) opens from the launcher on its picture list.
     */
    @Test
    @Config(instrumentedPackages = "brand.mcc004.bought")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void boughtProductShowsThePictureList() throws Exception {
        // The purchase is recorded before the launch, so the start sees a full licence. The
        // assertion after the launch checks that.
        tr.com.velriza.dictionaries.DictionaryManager.addPurchased(null, tr.com.velriza.dictionaries.DictionaryCatalog.getInstance().findProduct("ende"));
        Activity words = BrandStartTest.launch();
        BrandStartTest.draw(words, "pons_picture_dictionary-bought");
        assertEquals(com.torvibex.dictionary.LicenseType.FULL, LaunchApplication.getLicenseType());
        ListView list = (ListView) words.findViewById(R.id.list);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("DOG", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("DER HUND", ((TextView) row.findViewById(R.id.text1)).getText().toString());
    }
}
