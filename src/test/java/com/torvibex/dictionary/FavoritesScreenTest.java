package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.evrivo.core.AppUtils;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.FavoritesTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.Dictionary2;

/**
 * Favourites (Issue 7): a word stored in a new folder shows in that folder of the favourites
 * screen and opens its article.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesScreenTest {

    @Before
    public void openProduct() {
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        app.setActiveProduct(product, LicenseType.fromDictionary(product), null);
    }

    private static List<String> words(FavoritesActivity favorites) {
        ShadowLooper.idleMainLooper();
        BaseAdapter adapter = (BaseAdapter) favorites.listController.getAdapter();
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add(((WordItem) adapter.getItem(i)).getWord());
        }
        return words;
    }

    @Test
    public void wordInNewFolderShowsThereAndOpensItsArticle() throws Exception {
        TranslationFragment article = ArticleScreenTest.open(AppUtils.createWordBundle("dog", 0));
        FavoritesTable store = (FavoritesTable) new FavoritesTable(RuntimeEnvironment.getApplication()).open();
        store.showOptions("Pets", new ArrayList());
        store.showItemOptions(article.translationController.getCurrentWord(), Arrays.asList("Pets"));
        store.closeConnector();

        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(Arrays.asList("Pets"), words(favorites));
        favorites.listController.getListView().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("dog"), words(favorites));
        favorites.listController.getListView().performItemClick(null, 0, 0);
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("dog", ((WordItem) opened.getSerializableExtra("item")).getWord());
    }
}
