package com.torvibex.dictionary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrivo.core.WordItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import tr.com.velriza.dictionaries.Dictionary2;

/**
 * Morphology view (Issue 6): an inflected word of the demo base lists its forms, base form
 * included.
 */
@RunWith(RobolectricTestRunner.class)
public class MorphologyScreenTest {

    @Before
    public void openProduct() {
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        app.setActiveProduct(product, LicenseType.fromDictionary(product), null);
    }

    @Test
    public void inflectedWordListsItsForms() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationMorphoActivity.class)
                .putExtra("item", new WordItem().setWord("mice").setListNumber(0).setSourceId(-1));
        TranslationMorphoActivity activity = Robolectric.buildActivity(TranslationMorphoActivity.class, intent).setup().get();
        TranslationMorphoFragment fragment = (TranslationMorphoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SHDD_MORPHO_FRAGMENT");
        ShadowWebView.LoadDataWithBaseURL forms = null;
        for (int i = 0; i < 300 && forms == null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            forms = shadowOf(fragment.webView).getLastLoadDataWithBaseURL();
            Thread.sleep(10);
        }
        assertFalse("closed: no forms", activity.isFinishing());
        assertTrue(forms.data, forms.data.contains("<b>mouse</b>") && forms.data.contains("<li>mice</li>"));
    }
}
