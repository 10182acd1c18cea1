package tr.com.velriza.dictionaries.flashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import com.evrivo.core.AppUtils;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationFragment;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.ui.FCMainActivity;
import tr.com.velriza.dictionaries.flashcard.ui.FCSettingsActivity;

/**
 * Flashcards: a card added from an article, the card list, the quiz and removing cards.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsTest {

    @Before
    public void openProduct() {
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        ProductLauncher.openProduct(RuntimeEnvironment.getApplication(), product, LicenseType.fromDictionary(product));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void addFromArticle(String word) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationActivity.class)
                .putExtras(AppUtils.createWordBundle(word, 0));
        TranslationActivity article = Robolectric.buildActivity(TranslationActivity.class, intent).setup().get();
        TranslationFragment fragment = (TranslationFragment) article.getSupportFragmentManager()
                .findFragmentByTag("SHDD_TRANSLATION_FRAGMENT");
        for (int i = 0; i < 250 && fragment.translationController.getArticleListener() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.flashcards_add)));
        idle();
    }

    @Test
    public void cardAddedFromArticleShowsInTheCardList() throws Exception {
        addFromArticle("dog");
        FCMainActivity main = Robolectric.buildActivity(FCMainActivity.class).setup().get();
        idle();
        ListView menu = (ListView) main.findViewById(R.id.list);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performItemClick(null, 3, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FCSettingsActivity.class.getName(), next.getComponent().getClassName());
        FCSettingsActivity list = Robolectric.buildActivity(FCSettingsActivity.class, next).setup().get();
        idle();
        ListView cards = (ListView) list.findViewById(R.id.list);
        assertEquals(1, cards.getAdapter().getCount());
        View row = cards.getAdapter().getView(0, null, cards);
        StringBuilder shown = new StringBuilder();
        texts(row, shown);
        assertTrue(shown.toString(), shown.toString().toLowerCase().contains("dog"));
    }
}
