/*
 * Exercises flashcards end to end. Cards are added through an article's options menu, then the
 * card list, the quiz and card removal are driven through FCMainActivity, FCSettingsActivity and
 * FCQuizActivity. Each test first opens the default product so the article and card screens have a
 * dictionary to work with. The quiz runs on two WebViews, so helpers play frames until animations
 * and background loads finish. They also read the last HTML loaded into a view and report that
 * page as finished to its client, which lets the quiz move on. Card rows and dialogs are read by
 * collecting the text of every TextView in a view tree.
 */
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import java.time.Duration;

import com.evrivo.core.AppUtils;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationFragment;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.Screens;
import tr.com.velriza.dictionaries.flashcard.ui.FCMainActivity;
import tr.com.velriza.dictionaries.flashcard.ui.FCQuizActivity;
import tr.com.velriza.dictionaries.flashcard.ui.FCSettingsActivity;

/**
 * Flashcards: a card added from an article, the card list, the quiz and removing cards.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsTest {

    @Before
    public void openProduct() {
        // Runs before each test and opens the default product with the license derived from that
        // product.
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        ProductLauncher.openProduct(RuntimeEnvironment.getApplication(), product, LicenseType.fromDictionary(product));
    }

    /**
     * Thirty rounds of idling the main looper with 10 ms sleeps give background threads time to
     * post their results, which a single idle would miss.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first: appends each TextView's text followed by a newline, then visits the children of
     * any ViewGroup.
     */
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
        // The menu action needs the article listener in place, so this waits for it for up to 250
        // rounds of 20 ms, about five seconds. It does not fail on its own; the assertion below
        // catches an action that was not handled.
        for (int i = 0; i < 250 && fragment.translationController.getArticleListener() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Calls the fragment's handler directly with a fake item instead of opening the options
        // menu.
        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.flashcards_add)));
        idle();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void homeWithNoCardsSaysHowToAddOne() throws Exception {
        // from the launcher: the catalog's first product, its demo, the drawer's Flashcards row
        Activity page = Screens.productPage();
        page.findViewById(R.id.demo).performClick();
        tr.com.velriza.dictionaries.CatalogScreensTest.idle(500);
        Activity home = Screens.drawerRow(Screens.next(page), "Flashcards");
        TextView empty = (TextView) home.findViewById(R.id.tv_on_all_cards_delete_complete);
        Screens.draw(home.getWindow().getDecorView(), "flashcards_empty");
        // With no cards, the empty-state text is visible and equals the message the branding
        // config builds.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(com.evrivo.branding.BrandConfig.getInstance().createEmptyFlashcardsMessage(home).toString(), empty.getText().toString());
    }

    @Test
    public void cardAddedFromArticleShowsInTheCardList() throws Exception {
        addFromArticle("dog");
        FCMainActivity main = Robolectric.buildActivity(FCMainActivity.class).setup().get();
        idle();
        ListView menu = (ListView) main.findViewById(R.id.list);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Position 3 of the main menu opens the card list, while position 1 starts the quiz, as
        // used further down.
        menu.performItemClick(null, 3, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FCSettingsActivity.class.getName(), next.getComponent().getClassName());
        FCSettingsActivity list = Robolectric.buildActivity(FCSettingsActivity.class, next).setup().get();
        idle();
        ListView cards = (ListView) list.findViewById(R.id.list);
        // Exactly one card is expected, the dog added above, and its row's texts must mention it
        // in any case.
        assertEquals(1, cards.getAdapter().getCount());
        View row = cards.getAdapter().getView(0, null, cards);
        StringBuilder shown = new StringBuilder();
        texts(row, shown);
        assertTrue(shown.toString(), shown.toString().toLowerCase().contains("dog"));
    }

    /** Runs posted work, background loads and view animations (drawn frame by frame). */
    private static void play(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // A fixed 480×800 bitmap and exact measure specs give the tree a size, so it can be laid
        // out and drawn without a real window. Each of the 20 rounds also advances the looper by
        // 50 ms, about one second of animation in all.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            root.draw(new Canvas(bitmap));
        }
    }

    /** Loads of a web view so far, and tells its client the last one finished. */
    private static String page(WebView web) {
        // Only the last loadDataWithBaseURL call is seen. A view that has loaded nothing returns
        // "" and its client is not called.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        if (data == null) {
            return "";
        }
        if (shadowOf(web).getWebViewClient() != null) {
            // The shadow WebView only records loads, so onPageFinished is called by hand with the
            // load's base URL, as a rendered page would trigger.
            shadowOf(web).getWebViewClient().onPageFinished(web, data.baseUrl);
        }
        return data.data;
    }

    /**
     * Plays a quiz from the card list's start button: for each card the front, the turn, the back
     * and the answer (the words with a German translation in {@code right} are answered right).
     * Returns the fronts' words in turn and the result page last.
     */
    private static java.util.List<String> playQuiz(java.util.Map<String, String> translations,
            java.util.Set<String> right) throws Exception {
        FCMainActivity main = Robolectric.buildActivity(FCMainActivity.class).setup().get();
        idle();
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FCQuizActivity.class.getName(), next.getComponent().getClassName());
        FCQuizActivity quiz = Robolectric.buildActivity(FCQuizActivity.class, next).setup().visible().get();
        WebView front = (WebView) quiz.findViewById(R.id.card_webview_one);
        WebView back = (WebView) quiz.findViewById(R.id.card_webview_two);
        java.util.List<String> shown = new java.util.ArrayList<String>();
        // There is one round per map entry, so translations must hold exactly the cards in the
        // quiz.
        for (int i = 0; i < translations.size(); i++) {
            // Playing before reading lets the card's HTML load, and playing after lets the quiz
            // react to the finished page.
            play(quiz);
            String frontHtml = page(front);
            play(quiz);
            // The greedy leading pattern picks the text of the last h2 in the page. With no h2 the
            // whole HTML is left, so the containsKey check fails and shows it.
            String word = frontHtml.replaceAll("(?s).*<h2[^>]*>([^<]*)</h2>.*", "$1");
            assertTrue(frontHtml, translations.containsKey(word));
            // The front must not show the translation, which appears only after the card is
            // turned.
            assertTrue(frontHtml, frontHtml.indexOf(translations.get(word)) < 0);
            shown.add(word);
            // The answer buttons stay hidden until the card is turned.
            assertEquals(View.GONE, quiz.findViewById(R.id.btn_positive_quiz).getVisibility());
            quiz.findViewById(R.id.btn_turn_card_quiz).performClick();
            play(quiz);
            String backHtml = page(back);
            play(quiz);
            assertTrue(backHtml, backHtml.contains(translations.get(word)));
            assertEquals(View.VISIBLE, quiz.findViewById(R.id.btn_positive_quiz).getVisibility());
            // Words in the right set are answered right and all others wrong.
            quiz.findViewById(right.contains(word) ? R.id.btn_positive_quiz : R.id.btn_negative_quiz).performClick();
        }
        play(quiz);
        // After the last answer the front view holds the result page, added as the list's last
        // element.
        shown.add(page(front));
        return shown;
    }

    /**
     * Takes alternating word and translation arguments; an odd count ends in an
     * ArrayIndexOutOfBoundsException.
     */
    private static java.util.Map<String, String> words(String... pairs) {
        java.util.Map<String, String> map = new java.util.HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void quizOverThreeCardsShowsFrontFlipsAndCountsTheScore() throws Exception {
        addFromArticle("dog");
        addFromArticle("cat");
        addFromArticle("apple");
        java.util.List<String> shown = playQuiz(words("dog", "Hund", "cat", "Katze", "apple", "Apfel"),
                new java.util.HashSet<String>(java.util.Arrays.asList("dog", "apple")));
        // The fronts are compared as a set, so the order the quiz deals the cards in does not
        // matter.
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("dog", "cat", "apple")),
                new java.util.HashSet<String>(shown.subList(0, 3)));
        String result = shown.get(3);
        // With dog and apple right and cat wrong, the score is 2 of 3, cat is listed with the
        // wrong class and dog with the correct class.
        assertTrue(result, result.contains("<h1>2 / 3</h1>"));
        assertTrue(result, result.contains("li.wrong { color:#c62828; }"));
        assertTrue(result, result.contains("<li class=\"wrong\">&#10007; cat</li>"));
        assertTrue(result, result.contains("<li class=\"correct\">&#10003; dog</li>"));
    }

    @Test
    public void cardRemovedInSettingsIsNotInTheNextQuiz() throws Exception {
        addFromArticle("dog");
        addFromArticle("cat");
        FCSettingsActivity settings = Robolectric.buildActivity(FCSettingsActivity.class).setup().get();
        idle();
        ListView cards = (ListView) settings.findViewById(R.id.list);
        // The dog row is found by its texts, so the adapter's order is not assumed; dogRow stays
        // -1 if no row matches.
        int dogRow = -1;
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            StringBuilder text = new StringBuilder();
            texts(cards.getAdapter().getView(i, null, cards), text);
            if (text.toString().contains("dog")) {
                dogRow = i;
            }
        }
        cards.setItemChecked(dogRow, true);
        // No menu is opened. The list's private choice action mode and its callback are read by
        // reflection, so the delete action runs as it would from the contextual action bar.
        android.view.ActionMode mode = org.robolectric.util.ReflectionHelpers.getField(cards, "mChoiceActionMode");
        android.view.ActionMode.Callback callback = org.robolectric.util.ReflectionHelpers.getField(cards, "mMultiChoiceModeCallback");
        assertTrue(callback.onActionItemClicked(mode, new RoboMenuItem(R.id.delete)));
        idle();
        assertEquals(1, cards.getAdapter().getCount());
        // Only cat is left and is answered right, so the result page reads 1 of 1.
        java.util.List<String> shown = playQuiz(words("cat", "Katze"), java.util.Collections.singleton("cat"));
        assertEquals("cat", shown.get(0));
        assertTrue(shown.get(1), shown.get(1).contains("<h1>1 / 1</h1>"));
    }

    @Test
    public void startingAQuizWithNoCardsSaysSo() throws Exception {
        // No card is added in this test, so tapping the quiz entry starts nothing and shows a
        // dialog instead.
        FCMainActivity main = Robolectric.buildActivity(FCMainActivity.class).setup().get();
        idle();
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, 1, 1);
        idle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), text);
        assertTrue(text.toString(), text.toString().contains(main.getString(R.string.flashcard_main_all_quiz_cards_disabled)));
    }
}
