/*
 * Tests the morphology views: the forms page for "mice", typing "mice" on the home screen to reach
 * its base form "mouse", and the article's word-forms button opening the morphology activity. The
 * forms page is loaded into the fragment's web view, so the tests read the last
 * loadDataWithBaseURL call from the web view's shadow instead of rendering it.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.evrivo.core.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

/**
 * Morphology view: an inflected word of the demo base lists its forms, base form
 * included.
 */
@RunWith(RobolectricTestRunner.class)
public class MorphologyScreenTest {

    @Test
    public void inflectedWordListsItsForms() throws Exception {
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        // The default product is made active before the morphology activity is opened directly,
        // without the home screen.
        app.setActiveProduct(product, LicenseType.fromDictionary(product), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationMorphoActivity.class)
                .putExtra("item", new WordItem().setWord("mice").setListNumber(0).setSourceId(-1));
        TranslationMorphoActivity activity = Robolectric.buildActivity(TranslationMorphoActivity.class, intent).setup().get();
        // The fragment is found by the tag the activity gives it.
        TranslationMorphoFragment fragment = (TranslationMorphoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SHDD_MORPHO_FRAGMENT");
        ShadowWebView.LoadDataWithBaseURL forms = null;
        // Waits up to 300 rounds of 10 ms for the page, stopping early if the activity closes
        // itself, which the next assertion reports as no forms.
        for (int i = 0; i < 300 && forms == null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            forms = shadowOf(fragment.webView).getLastLoadDataWithBaseURL();
            Thread.sleep(10);
        }
        assertFalse("closed: no forms", activity.isFinishing());
        // The base form appears in bold and the typed form as a list item.
        assertTrue(forms.data, forms.data.contains("<b>mouse</b>") && forms.data.contains("<li>mice</li>"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedInflectedWordOffersItsBaseForm() throws Exception {
        WordsActivity home = CaldBrowsingTest.start();
        ((EditText) home.findViewById(R.id.input_fld)).setText("mice");
        CaldBrowsingTest.settle();
        // Draws the home screen to target/words-mice.png.
        tr.com.velriza.dictionaries.AppStartTest.draw(home, "target/words-mice.png");
        // Drains the intents started so far, so the next one read is the tap's.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        // the list lands on a row for the typed form; tapping it opens its base form
        ListView list = (ListView) home.findViewById(R.id.list);
        // The first visible position is both the click position and the key for the row id,
        // matching the first child view passed with it.
        int top = list.getFirstVisiblePosition();
        list.performItemClick(list.getChildAt(0), top, list.getItemIdAtPosition(top));
        CaldBrowsingTest.settle();
        Intent article = shadowOf(home).getNextStartedActivity();
        // The opened article is for "mouse", not the typed "mice".
        assertEquals("mouse", ((WordItem) article.getExtras().getSerializable("item")).getWord());
    }

    /**
     * The article's Word forms action: the pons brand (VariantBranding) shows the article's
     * word-forms block; without a word-form base it offers the forms the dictionary itself knows.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "mcc052-w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void fromTheLauncherTheWordFormsActionListsTheFormsOfTheWord() throws Exception {
        TranslationFragment article = ArticleScreenTest.tapWord(ArticleScreenTest.boughtWordList(), "mouse");
        ArticleScreenTest.draw(article.activity, "article-word-forms");
        // The button must be shown with a nonzero height, not merely exist.
        assertTrue(article.bottomToolbar.morphoButton.isShown() && article.bottomToolbar.morphoButton.getHeight() > 0);
        article.bottomToolbar.morphoButton.performClick();
        // next builds the activity from the intent the button started.
        TranslationMorphoActivity activity = (TranslationMorphoActivity) ArticleScreenTest.next(article.activity, shadowOf(article.activity).getNextStartedActivity());
        TranslationMorphoFragment fragment = (TranslationMorphoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SHDD_MORPHO_FRAGMENT");
        String forms = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        // Here the base form is itself a bold list item, unlike the page checked in the first
        // test.
        assertTrue(forms, forms.contains("<li><b>mouse</b></li>") && forms.contains("<li>mice</li>"));
    }
}
