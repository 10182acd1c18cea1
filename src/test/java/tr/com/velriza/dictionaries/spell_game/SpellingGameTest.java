package tr.com.velriza.dictionaries.spell_game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;

/**
 * The spelling game's start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellingGameTest {

    @Before
    public void openProduct() {
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        ProductLauncher.openProduct(RuntimeEnvironment.getApplication(), product, LicenseType.fromDictionary(product));
        com.evrivo.core.base.EngineBootstrap.init(RuntimeEnvironment.getApplication());
        assertEquals(com.evrivo.core.LoadResult.SUCCESS, LaunchApplication.getInstance().getEngineController().ensureEngine(false));
    }

    @Test
    public void startScreenOffersTheSampleLanguages() {
        SpellingGameStartActivity start = Robolectric.buildActivity(SpellingGameStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup languages = (ViewGroup) start.findViewById(R.id.spelling_languages);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < languages.getChildCount(); i++) {
            names.append(((TextView) languages.getChildAt(i).findViewById(R.id.language_name)).getText()).append(';');
        }
        assertEquals("English;German;", names.toString());
    }
}
