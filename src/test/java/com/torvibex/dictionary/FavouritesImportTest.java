package com.torvibex.dictionary;

import static com.torvibex.dictionary.CaldBrowsingTest.settle;
import static com.torvibex.dictionary.FavoritesScreenTest.words;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evrivo.branding.BrandConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Issue 7: brand "olt" (res/raw-mcc002/catalog) imports the bundled favourites
 * (assets/favourites/TopicSearch.xml) on the app's first start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc002")
public class FavouritesImportTest {

    @Test
    public void firstStartImportsTheBundledFavourites() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WordsActivity.class);
        Robolectric.buildActivity(WordsActivity.class, launch).setup();
        for (int i = 0; i < 500 && BrandConfig.getInstance().showsTitleBar(); i++) {
            Thread.sleep(10);
        }
        settle();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(Arrays.asList("Animals", "Food"), words(favorites));
        favorites.listController.getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("cat", "dog"), words(favorites));
    }
}
