package tr.com.velriza.dictionaries.pons_games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.EmptySetDialog;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivity;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivityGroups;

/**
 * The word games hub, its vocabulary tree and the five games on the selected words.
 */
@RunWith(RobolectricTestRunner.class)
public class WordGamesTest {

    @Before
    public void openProduct() {
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        ProductLauncher.openProduct(RuntimeEnvironment.getApplication(), product, LicenseType.fromDictionary(product));
        // As the word list does on the app's start, before the drawer leads to the games.
        com.evrivo.core.base.EngineBootstrap.init(RuntimeEnvironment.getApplication());
        assertEquals(com.evrivo.core.LoadResult.SUCCESS, LaunchApplication.getInstance().getEngineController().ensureEngine(false));
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(';');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
            out.append("|");
        }
        return out.toString();
    }

    /** English and German words of the game word base, both ways. */
    static final java.util.Map<String, String> WORDS = new java.util.HashMap<String, String>();
    static {
        String[] pairs = {"apple", "Apfel", "pear", "Birne", "lemon", "Zitrone", "orange", "Orange", "plum", "Pflaume",
                "dog", "Hund", "cat", "Katze", "fish", "Fisch", "house", "Haus", "tree", "Baum", "sun", "Sonne", "ball", "Ball",
                "colours", "Farben", "red", "rot", "blue", "blau", "yellow", "gelb", "black", "schwarz", "brown", "braun", "grey", "grau"};
        for (int i = 0; i < pairs.length; i += 2) {
            WORDS.put(pairs[i], pairs[i + 1]);
            WORDS.put(pairs[i + 1], pairs[i]);
        }
    }

    static void later(long millis) throws InterruptedException {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        idle();
    }

    /** Opens the hub, ticks every word of the vocabulary tree and comes back to the hub. */
    static SettingsGamesActivity hubWithAllWords() throws Exception {
        ActivityController<SettingsGamesActivity> hubController = Robolectric.buildActivity(SettingsGamesActivity.class).setup();
        SettingsGamesActivity hub = hubController.get();
        idle();
        hub.findViewById(R.id.settings_change_own_vocabulary).performClick();
        Intent tree = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingsGamesActivityGroups.class.getName(), tree.getComponent().getClassName());
        ActivityController<SettingsGamesActivityGroups> treeController = Robolectric.buildActivity(SettingsGamesActivityGroups.class, tree).setup();
        idle();
        ListView topics = (ListView) treeController.get().findViewById(R.id.settings_listview_categories);
        assertTrue(rows(topics), rows(topics).startsWith("apple;Apfel;"));
        treeController.get().onOptionsItemSelected(new RoboMenuItem(R.id.select_deselect_items));
        treeController.pause().stop();
        hubController.pause().resume();
        idle();
        return hub;
    }

    /** Starts game number position from the hub and returns the game screen. */
    static GameActivity startGame(SettingsGamesActivity hub, int position) throws Exception {
        later(1000);
        ((ListView) hub.findViewById(R.id.listgames)).performItemClick(null, position, position);
        idle();
        Intent game = shadowOf(hub).getNextStartedActivity();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), game != null);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().visible().get();
        idle();
        return activity;
    }

    static android.support.v4.app.Fragment shownGame(GameActivity game) {
        return game.getSupportFragmentManager().findFragmentById(R.id.fragment_pons_game);
    }

    static void purchase() {
        tr.com.velriza.dictionaries.DictionaryManager.addPurchased(null, LaunchApplication.getCurrentProduct());
    }

    @Test
    public void hubListsTheGamesAndTooFewWordsOpensTheNotEnoughWordsDialog() throws Exception {
        SettingsGamesActivity hub = Robolectric.buildActivity(SettingsGamesActivity.class).setup().get();
        idle();
        ListView games = (ListView) hub.findViewById(R.id.listgames);
        assertEquals("Memory;|Word combinator;|Snake;|Alphabet soup;|Pro test;|", rows(games));
        games.performItemClick(null, 0, 0);
        idle();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof EmptySetDialog);
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void lockedGamesNeedThePurchase() throws Exception {
        SettingsGamesActivity hub = hubWithAllWords();
        later(1000);
        ((ListView) hub.findViewById(R.id.listgames)).performItemClick(null, 4, 4);
        idle();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()),
                ShadowDialog.getLatestDialog() instanceof tr.com.velriza.dictionaries.RestorePurchasesDialog);
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void profiTestRejectsAWrongAnswerAndWinsOnTheRightOne() throws Exception {
        purchase();
        GameActivity game = startGame(hubWithAllWords(), 4);
        String question = ((TextView) game.findViewById(R.id.question_text_view)).getText().toString();
        android.widget.EditText answer = (android.widget.EditText) game.findViewById(R.id.answer_text_field);
        answer.setText("Xylophon");
        game.findViewById(R.id.check_button).performClick();
        later(1500);
        assertTrue(shownGame(game) instanceof tr.com.velriza.dictionaries.pons_games.profitest.ProfitestFragment);
        assertEquals("", answer.getText().toString());
        answer.setText(WORDS.get(question.trim()));
        game.findViewById(R.id.check_button).performClick();
        later(1500);
        assertTrue(String.valueOf(shownGame(game)), shownGame(game) instanceof YouWinFragment);
    }

    @Test
    public void alphabetSoupRejectsWrongLettersAndWinsOnTheWordSpelt() throws Exception {
        purchase();
        GameActivity game = startGame(hubWithAllWords(), 3);
        android.support.v4.app.Fragment soup = shownGame(game);
        String answer = org.robolectric.util.ReflectionHelpers.getField(soup, "answer");
        String question = org.robolectric.util.ReflectionHelpers.getField(soup, "question");
        assertEquals(WORDS.get(answer), question);
        java.util.List cells = org.robolectric.util.ReflectionHelpers.getField(soup, "cells");
        for (int i = cells.size() - 1; i >= 0; i--) {
            ((View) cells.get(i)).performClick();
        }
        game.findViewById(R.id.check_button).performClick();
        later(1500);
        assertTrue(shownGame(game) == soup);
        for (int i = 0; i < cells.size(); i++) {
            ((View) cells.get(i)).performClick();
        }
        game.findViewById(R.id.check_button).performClick();
        later(1500);
        assertTrue(String.valueOf(shownGame(game)), shownGame(game) instanceof YouWinFragment);
    }

    /** Runs posted work and the cards' view animations, drawn frame by frame. */
    static void animate(android.app.Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            root.draw(new android.graphics.Canvas(bitmap));
        }
    }

    static String cardText(View card) {
        return ((TextView) card.findViewById(R.id.card_front_view)).getText().toString();
    }

    @Test
    public void memoryKeepsAWrongPairAndRemovesRightPairsUntilTheWin() throws Exception {
        GameActivity game = startGame(hubWithAllWords(), 0);
        android.support.v4.app.Fragment memory = shownGame(game);
        java.util.List<View> cards = new java.util.ArrayList<View>((java.util.List) org.robolectric.util.ReflectionHelpers.getField(memory, "cardViews"));
        assertEquals(12, cards.size());
        View first = cards.get(0);
        View wrong = null;
        for (View card : cards) {
            if (card != first && !cardText(card).equals(WORDS.get(cardText(first)))) {
                wrong = card;
                break;
            }
        }
        first.performClick();
        animate(game);
        wrong.performClick();
        animate(game);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, wrong.getVisibility());
        first.performClick();
        animate(game);
        while (!cards.isEmpty()) {
            View a = cards.remove(0);
            View b = null;
            for (View card : cards) {
                if (cardText(card).equals(WORDS.get(cardText(a)))) {
                    b = card;
                }
            }
            cards.remove(b);
            a.performClick();
            animate(game);
            b.performClick();
            animate(game);
            assertEquals(View.INVISIBLE, a.getVisibility());
            assertEquals(View.INVISIBLE, b.getVisibility());
        }
        animate(game);
        assertTrue(String.valueOf(shownGame(game)), shownGame(game) instanceof YouWinFragment);
    }

    /** A finger put down on a cell: the game's touch listener starts the drag. */
    static void touch(View cell) {
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static void drag(View cell, int action) {
        cell.dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(action).build());
    }

    static int level(View cell) {
        return cell.getBackground().getLevel();
    }

    @Test
    public void wordCombinatorFailsAWrongPairAndWinsOnTheRightPairs() throws Exception {
        purchase();
        GameActivity game = startGame(hubWithAllWords(), 1);
        android.support.v4.app.Fragment combinator = shownGame(game);
        java.util.Map<View, View> pairs = org.robolectric.util.ReflectionHelpers.getField(combinator, "cellPairs");
        java.util.List<View> questions = new java.util.ArrayList<View>(pairs.keySet());
        assertEquals(6, questions.size());
        for (View question : questions) {
            assertEquals(WORDS.get(((TextView) question).getText().toString()), ((TextView) pairs.get(question)).getText().toString());
        }
        View first = questions.get(0);
        View wrong = pairs.get(questions.get(1));
        touch(first);
        drag(wrong, android.view.DragEvent.ACTION_DROP);
        drag(wrong, android.view.DragEvent.ACTION_DRAG_ENDED);
        game.findViewById(R.id.check_button).performClick();
        later(1500);
        assertEquals(2, level(first));
        assertTrue(shownGame(game) == combinator);
        for (View question : questions) {
            touch(question);
            drag(pairs.get(question), android.view.DragEvent.ACTION_DROP);
            drag(pairs.get(question), android.view.DragEvent.ACTION_DRAG_ENDED);
        }
        game.findViewById(R.id.check_button).performClick();
        assertEquals(3, level(first));
        later(1500);
        assertTrue(String.valueOf(shownGame(game)), shownGame(game) instanceof YouWinFragment);
    }

    @Test
    public void snakeFailsAWrongPathAndWinsOnTheAnswersPath() throws Exception {
        purchase();
        GameActivity game = startGame(hubWithAllWords(), 2);
        android.support.v4.app.Fragment snake = shownGame(game);
        String question = org.robolectric.util.ReflectionHelpers.getField(snake, "question");
        String answer = org.robolectric.util.ReflectionHelpers.getField(snake, "answer");
        assertEquals(WORDS.get(question), answer);
        java.util.List<View> path = org.robolectric.util.ReflectionHelpers.getField(snake, "answerCells");
        assertEquals(answer.length(), path.size());
        // The path broken off after its first two letters.
        touch(path.get(0));
        drag(path.get(0), android.view.DragEvent.ACTION_DRAG_ENTERED);
        drag(path.get(1), android.view.DragEvent.ACTION_DRAG_ENTERED);
        drag(path.get(1), android.view.DragEvent.ACTION_DRAG_ENDED);
        assertEquals(2, level(path.get(0)));
        animate(game);
        assertEquals(0, level(path.get(0)));
        assertTrue(shownGame(game) == snake);
        touch(path.get(0));
        for (View cell : path) {
            drag(cell, android.view.DragEvent.ACTION_DRAG_ENTERED);
        }
        drag(path.get(path.size() - 1), android.view.DragEvent.ACTION_DRAG_ENDED);
        animate(game);
        idle();
        assertTrue(String.valueOf(shownGame(game)), shownGame(game) instanceof YouWinFragment);
    }

    @Test
    public void theTreeTicksSingleWordsAndTheGamePlaysThoseWords() throws Exception {
        ActivityController<SettingsGamesActivity> hubController = Robolectric.buildActivity(SettingsGamesActivity.class).setup();
        SettingsGamesActivity hub = hubController.get();
        idle();
        hub.findViewById(R.id.settings_change_own_vocabulary).performClick();
        ActivityController<SettingsGamesActivityGroups> treeController = Robolectric.buildActivity(SettingsGamesActivityGroups.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        idle();
        ListView words = (ListView) treeController.get().findViewById(R.id.settings_listview_categories);
        java.util.Set<String> ticked = new java.util.HashSet<String>();
        for (int i = 0; i < 6; i++) {
            View row = words.getAdapter().getView(i, null, words);
            words.performItemClick(row, i, i);
            idle();
            StringBuilder text = new StringBuilder();
            texts(row, text);
            ticked.add(text.toString().split(";")[0]);
        }
        treeController.pause().stop();
        hubController.pause().resume();
        idle();
        GameActivity game = startGame(hub, 0);
        java.util.Set<String> played = new java.util.HashSet<String>();
        for (Object card : (java.util.List) org.robolectric.util.ReflectionHelpers.getField(shownGame(game), "cardViews")) {
            String text = cardText((View) card);
            played.add(ticked.contains(text) ? text : WORDS.get(text));
        }
        assertEquals(ticked, played);
    }

    @Test
    public void theTreeTicksATopicAndTheGamePlaysItsWords() throws Exception {
        ActivityController<SettingsGamesActivity> hubController = Robolectric.buildActivity(SettingsGamesActivity.class).setup();
        SettingsGamesActivity hub = hubController.get();
        idle();
        hub.findViewById(R.id.settings_change_own_vocabulary).performClick();
        ActivityController<SettingsGamesActivityGroups> treeController = Robolectric.buildActivity(SettingsGamesActivityGroups.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        idle();
        ListView rows = (ListView) treeController.get().findViewById(R.id.settings_listview_categories);
        int last = rows.getAdapter().getCount() - 1;
        View topic = rows.getAdapter().getView(last, null, rows);
        StringBuilder name = new StringBuilder();
        texts(topic, name);
        assertTrue(name.toString(), name.toString().startsWith("colours;"));
        rows.performItemClick(topic, last, last);
        idle();
        treeController.pause().stop();
        hubController.pause().resume();
        idle();
        GameActivity game = startGame(hub, 0);
        java.util.Set<String> played = new java.util.HashSet<String>();
        for (Object card : (java.util.List) org.robolectric.util.ReflectionHelpers.getField(shownGame(game), "cardViews")) {
            played.add(cardText((View) card));
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("red", "rot", "blue", "blau", "yellow", "gelb",
                "black", "schwarz", "brown", "braun", "grey", "grau")), played);
    }
}
