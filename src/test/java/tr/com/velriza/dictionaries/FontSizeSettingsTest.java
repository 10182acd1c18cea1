/*
 * Checks that the font screen's two seek bars change both the word list's text size and the
 * article's headword size. article opens a TranslationActivity and polls its web view, found by
 * webView, until a full page arrives, and s0Size cuts the headword font size out of that page.
 * Both sizes are read once before the font screen opens and again after it has been destroyed.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.evrivo.core.AppUtils;
import com.evrivo.core.SettingsStore;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.WordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The font size screen changes the text size of the word list and of the article.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSizeSettingsTest {

    /**
     * Each of up to 200 rounds runs the queued main-looper work and then checks the web view's
     * last loadDataWithBaseURL. Only data containing "<body" counts. The 10 ms sleep lets work off
     * the main thread post its result, and after the last round the test fails.
     */
    private static String article(String word) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationActivity.class)
                .putExtras(AppUtils.createWordBundle(word, 0));
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class, intent).setup().get();
        android.webkit.WebView web = webView(activity.getWindow().getDecorView());
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
            if (data != null && data.data.contains("<body")) {
                return data.data;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no article loaded");
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    static android.webkit.WebView webView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes the text after the first ".S0{", skips past the next "font-size:" (10 characters) and
     * returns everything up to the next semicolon, trimmed. For ".S0{color:red;font-size: 130%;}"
     * that gives "130%".
     */
    private static String s0Size(String page) {
        String style = page.substring(page.indexOf(".S0{"));
        style = style.substring(style.indexOf("font-size:") + 10);
        return style.substring(0, style.indexOf(';')).trim();
    }

    @Test
    public void fontScreenChangesListAndArticle() throws Exception {
        Robolectric.buildActivity(WordsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String before = s0Size(article("dog"));
        float listBefore = SettingsStore.getFontScale();

        ActivityController<SettingsFontActivity> font = Robolectric.buildActivity(SettingsFontActivity.class).setup();
        ((SeekBar) font.get().findViewById(R.id.listtexts)).setProgress(20);
        ((SeekBar) font.get().findViewById(R.id.articlefonts)).setProgress(20);
        // The settings are read only after pause, stop, destroy and a looper idle, so values the
        // screen writes at any of those steps, or posts, are included.
        font.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // the size the word list rows are drawn with (ClickEvent.applyTextSizes)
        assertEquals(18f, listBefore, 0f);
        assertEquals(32f, SettingsStore.getFontScale(), 0f);
        assertEquals(32f, SettingsFontFragment.getListTextSize(SettingsStore.getPreferences(RuntimeEnvironment.getApplication())), 0f);
        // the article's headword style (130% of the setting) follows the article font size, a percent
        assertEquals("130%", before);
        // By the rule above, 130% stands for an article size of 100% and 312% for one of 240%,
        // since 240 × 1.3 = 312.
        assertEquals("312%", s0Size(article("dog")));
    }
}
