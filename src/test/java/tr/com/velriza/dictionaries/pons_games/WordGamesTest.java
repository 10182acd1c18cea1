package tr.com.velriza.dictionaries.pons_games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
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

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.CatalogScreensTest;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.EmptySetDialog;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivity;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivityGroups;

/**
 * The word games hub, its vocabulary tree and the five games on the selected words, on a phone held
 * upright.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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
        String[] pairs = {"fruit", "Obst", "apple", "Apfel", "pear", "Birne", "lemon", "Zitrone", "orange", "Orange", "plum", "Pflaume",
                "animals", "Tiere", "dog", "Hund", "cat", "Katze", "fish", "Fisch",
                "colours", "Farben", "red", "rot", "blue", "blau", "yellow", "gelb", "black", "schwarz", "brown", "braun", "grey", "grau",
                "home", "Zuhause", "house", "Haus", "door", "Tür", "window", "Fenster", "nature", "Natur", "tree", "Baum", "sun", "Sonne",
                "flower", "Blume", "toys", "Spielzeug", "ball", "Ball", "doll", "Puppe", "food", "Essen", "bread", "Brot", "milk", "Milch",
                "cheese", "Käse", "family", "Familie", "mother", "Mutter", "father", "Vater", "body", "Körper", "hand", "Hand", "head", "Kopf",
                "weather", "Wetter", "rain", "Regen", "snow", "Schnee"};
        for (int i = 0; i < pairs.length; i += 2) {
            WORDS.put(pairs[i], pairs[i + 1]);
            WORDS.put(pairs[i + 1], pairs[i]);
        }
    }

    static void later(long millis) throws InterruptedException {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        idle();
    }

    /** The games hub as a user opens it: English-German bought and left open last, the launcher, the drawer's games row. */
    static SettingsGamesActivity hub() throws Exception {
        purchase();
        Navigator.savePosition(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, "ende");
        Activity home = CatalogScreensTest.launch();
        return (SettingsGamesActivity) CatalogScreensTest.drawerRow(home, home.getString(R.string.games_settings_title));
    }

    /** The vocabulary tree, opened by the hub's link. */
    static SettingsGamesActivityGroups tree(SettingsGamesActivity hub) throws Exception {
        hub.findViewById(R.id.settings_change_own_vocabulary).performClick();
        return (SettingsGamesActivityGroups) CatalogScreensTest.next(hub);
    }

    static ListView list(Activity level) {
        return (ListView) level.findViewById(R.id.settings_listview_categories);
    }

    /** Back from a level of the tree: the level above it, or from the root the hub again. */
    static Activity back(Activity level, SettingsGamesActivity hub) throws Exception {
        level.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity above = CatalogScreensTest.next(level);
        if (above != level) {
            return above;
        }
        CatalogScreensTest.controllers.remove(level).pause().stop().destroy();
        CatalogScreensTest.controllers.get(hub).resume();
        idle();
        return hub;
    }

    /** Ticks every topic of the tree with its select-all action and comes back to the hub. */
    static SettingsGamesActivity withAllWords(SettingsGamesActivity hub) throws Exception {
        SettingsGamesActivityGroups tree = tree(hub);
        assertTrue(rows(list(tree)), rows(list(tree)).startsWith("fruit;"));
        tree.onOptionsItemSelected(new RoboMenuItem(R.id.select_deselect_items));
        back(tree, hub);
        return hub;
    }

    /** The row is ticked: green mark. */
    static boolean ticked(View row) {
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.settings_game_catalog_status)).getDrawable())
                .getCreatedFromResId() == R.drawable.state_green;
    }

    /** The win screen offers to play again, in a word the user sees. */
    static void assertPlaysAgain(GameActivity game) {
        assertTrue(String.valueOf(shownGame(game)), shownGame(game) instanceof YouWinFragment);
        TextView again = (TextView) shownGame(game).getView().findViewById(R.id.pons_restart_textview);
        assertEquals(game.getString(R.string.restart_pons_game), again.getText().toString());
        assertTrue(again.isShown());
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
    public void hubUprightShowsGamesOptionsAndVocabularyLinkAndTooFewWordsOpensTheNotEnoughWordsDialog() throws Exception {
        SettingsGamesActivity hub = hub();
        CatalogScreensTest.draw(hub, "games-hub");
        ListView games = (ListView) hub.findViewById(R.id.listgames);
        assertEquals("Memory;|Word combinator;|Snake;|Alphabet soup;|Pro test;|", rows(games));
        // upright, the games, the options and the link stand one under the other, screen-wide
        TextView link = (TextView) hub.findViewById(R.id.settings_change_own_vocabulary);
        View options = hub.findViewById(R.id.allgamelangs);
        int[] at = new int[2];
        options.getLocationInWindow(at);
        assertTrue(at[1] >= games.getBottom());
        link.getLocationInWindow(at);
        assertTrue(at[1] + link.getHeight() <= 1280);
        assertEquals(720, games.getWidth());
        assertEquals(720, options.getWidth());
        assertEquals(720, link.getWidth());
        assertEquals(hub.getString(R.string.settings_game_vocabulary), link.getText().toString());
        games.performItemClick(null, 0, 0);
        idle();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof EmptySetDialog);
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void lockedGamesNeedThePurchase() throws Exception {
        ActivityController<SettingsGamesActivity> controller = Robolectric.buildActivity(SettingsGamesActivity.class).setup();
        CatalogScreensTest.controllers.put(controller.get(), controller);
        SettingsGamesActivity hub = withAllWords(controller.get());
        later(1000);
        shadowOf(hub).clearNextStartedActivities();
        ((ListView) hub.findViewById(R.id.listgames)).performItemClick(null, 4, 4);
        idle();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()),
                ShadowDialog.getLatestDialog() instanceof tr.com.velriza.dictionaries.RestorePurchasesDialog);
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void profiTestRejectsAWrongAnswerAndWinsOnTheRightOne() throws Exception {
        GameActivity game = startGame(withAllWords(hub()), 4);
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
        assertPlaysAgain(game);
    }

    @Test
    public void alphabetSoupRejectsWrongLettersAndWinsOnTheWordSpelt() throws Exception {
        GameActivity game = startGame(withAllWords(hub()), 3);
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
        assertPlaysAgain(game);
    }

    /** The game of the hub's given row, started with all words chosen. */
    private static ActivityController<GameActivity> startedFromTheHub(int row) throws Exception {
        SettingsGamesActivity hub = withAllWords(hub());
        later(1000);
        ((ListView) hub.findViewById(R.id.listgames)).performItemClick(null, row, row);
        idle();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, shadowOf(hub).getNextStartedActivity()).setup().visible();
        idle();
        return controller;
    }

    @Test
    public void alphabetSoupRecreatedKeepsItsQuestionAndWinsOnTheSameLetters() throws Exception {
        ActivityController<GameActivity> controller = startedFromTheHub(3);
        String question = ((TextView) controller.get().findViewById(R.id.question_text_view)).getText().toString();
        GameActivity game = controller.recreate().get();
        idle();
        assertEquals(question, ((TextView) game.findViewById(R.id.question_text_view)).getText().toString());
        java.util.List cells = org.robolectric.util.ReflectionHelpers.getField(shownGame(game), "cells");
        for (int i = 0; i < cells.size(); i++) {
            ((View) cells.get(i)).performClick();
        }
        game.findViewById(R.id.check_button).performClick();
        later(1500);
        assertPlaysAgain(game);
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
        GameActivity game = startGame(withAllWords(hub()), 0);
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
        assertPlaysAgain(game);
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
        GameActivity game = startGame(withAllWords(hub()), 1);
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
        assertPlaysAgain(game);
    }

    @Test
    public void snakeFailsAWrongPathAndWinsOnTheAnswersPath() throws Exception {
        GameActivity game = startGame(withAllWords(hub()), 2);
        android.support.v4.app.Fragment snake = shownGame(game);
        // one New game action in the bar, and the whole board on the screen
        android.view.Menu bar = shadowOf(game).getOptionsMenu();
        int newGame = 0;
        for (int i = 0; i < bar.size(); i++) {
            newGame += bar.getItem(i).getItemId() == R.id.action_new_game ? 1 : 0;
        }
        assertEquals(1, newGame);
        CatalogScreensTest.draw(game, "games-snake");
        View[][] board = org.robolectric.util.ReflectionHelpers.getField(snake, "cells");
        int[] first = new int[2];
        int[] last = new int[2];
        board[0][0].getLocationInWindow(first);
        board[0][4].getLocationInWindow(last);
        assertTrue(first[0] + " " + last[0], first[0] >= 0 && last[0] + board[0][4].getWidth() <= 720);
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
        assertPlaysAgain(game);
        CatalogScreensTest.draw(game, "games-snake-won");
    }

    @Test
    public void snakeRecreatedKeepsItsQuestionAndWinsOnTheSamePath() throws Exception {
        ActivityController<GameActivity> controller = startedFromTheHub(2);
        String question = org.robolectric.util.ReflectionHelpers.getField(shownGame(controller.get()), "question");
        GameActivity game = controller.recreate().get();
        idle();
        android.support.v4.app.Fragment snake = shownGame(game);
        assertEquals(question, org.robolectric.util.ReflectionHelpers.getField(snake, "question"));
        java.util.List<View> path = org.robolectric.util.ReflectionHelpers.getField(snake, "answerCells");
        touch(path.get(0));
        for (View cell : path) {
            drag(cell, android.view.DragEvent.ACTION_DRAG_ENTERED);
        }
        drag(path.get(path.size() - 1), android.view.DragEvent.ACTION_DRAG_ENDED);
        animate(game);
        idle();
        assertPlaysAgain(game);
    }

    /** The words memory deals, each once, by their English side. */
    static java.util.Set<String> memoryWords(GameActivity game) {
        java.util.Set<String> played = new java.util.HashSet<String>();
        for (Object card : (java.util.List) org.robolectric.util.ReflectionHelpers.getField(shownGame(game), "cardViews")) {
            String text = cardText((View) card);
            played.add(COLOURS.contains(text) ? text : WORDS.get(text));
        }
        return played;
    }

    static final java.util.List<String> COLOURS = java.util.Arrays.asList("red", "blue", "yellow", "black", "brown", "grey");

    @Test
    public void aTopicOpensItsLevelWhoseWordsAreTickedTheTicksLastAndMemoryPlaysThem() throws Exception {
        SettingsGamesActivity hub = hub();
        SettingsGamesActivityGroups root = tree(hub);
        // the root level holds the topics, each with its arrow
        assertEquals("fruit;|animals;|colours;|home;|nature;|toys;|food;|family;|body;|weather;|", rows(list(root)));
        CatalogScreensTest.draw(root, "games-tree");
        list(root).getChildAt(2).findViewById(R.id.settings_go_to_subcatalog).performClick();
        SettingsGamesActivityGroups colours = (SettingsGamesActivityGroups) CatalogScreensTest.next(root);
        assertEquals("colours", colours.getSupportActionBar().getTitle().toString());
        CatalogScreensTest.draw(colours, "games-tree-colours");
        ListView words = list(colours);
        assertEquals(6, words.getCount());
        for (int i = 0; i < 6; i++) {
            StringBuilder text = new StringBuilder();
            texts(words.getChildAt(i), text);
            assertTrue(text.toString(), text.toString().startsWith(COLOURS.get(i) + ";" + WORDS.get(COLOURS.get(i)) + ";"));
            assertTrue(!ticked(words.getChildAt(i)));
            words.performItemClick(words.getChildAt(i), i, i);
            idle();
            assertTrue(ticked(words.getChildAt(i)));
        }
        CatalogScreensTest.draw(colours, "games-tree-colours-ticked");

        // the ticks last: the root shows the topic ticked, and its level its words
        Activity again = back(colours, hub);
        assertTrue(ticked(list(again).getAdapter().getView(2, null, list(again))));
        CatalogScreensTest.draw(again, "games-tree-again");
        list(again).getChildAt(2).findViewById(R.id.settings_go_to_subcatalog).performClick();
        Activity level = CatalogScreensTest.next(again);
        for (int i = 0; i < 6; i++) {
            assertTrue(ticked(list(level).getAdapter().getView(i, null, list(level))));
        }
        back(back(level, hub), hub);
        assertEquals(new java.util.HashSet<String>(COLOURS), memoryWords(startGame(hub, 0)));
    }

    @Test
    public void theTreeTicksATopicAndTheGamePlaysItsWords() throws Exception {
        SettingsGamesActivity hub = hub();
        SettingsGamesActivityGroups tree = tree(hub);
        ListView rows = list(tree);
        View topic = rows.getAdapter().getView(2, null, rows);
        StringBuilder name = new StringBuilder();
        texts(topic, name);
        assertTrue(name.toString(), name.toString().startsWith("colours;"));
        rows.performItemClick(topic, 2, 2);
        idle();
        back(tree, hub);
        assertEquals(new java.util.HashSet<String>(COLOURS), memoryWords(startGame(hub, 0)));
    }

    /**
     * Word settings of the language pair left in the games folder are taken over on the first
     * game: a topic without its path is passed over and a words file that is no list counts as
     * no words.
     */
    @Test
    public void keptPairSettingsSkipATopicWithoutPathAndUnreadableWords() throws Exception {
        java.io.File games = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "games");
        games.mkdirs();
        java.nio.file.Files.write(new java.io.File(games, "settingsende_topics.json").toPath(),
                "[{\"name\":\"animals\"},{\"name\":\"colours\",\"ierarhy\":[2]}]".getBytes("UTF-8"));
        java.nio.file.Files.write(new java.io.File(games, "settingsende_words.json").toPath(), "no list".getBytes("UTF-8"));
        assertEquals(new java.util.HashSet<String>(COLOURS), memoryWords(startGame(hub(), 0)));
    }
}
