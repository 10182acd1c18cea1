/*
 * Plays hangman, the word quiz and the picture quiz under Robolectric, each reached through
 * Navigator from the word list and its intro screen. Setup opens the default product and requires
 * the engine to load, since the games draw their words from it. Tests read the answer from game
 * fields such as the hidden letters, the answer word and the cell views. They type answers letter
 * by letter and read the result dialog through ShadowDialog. Each quiz question is its own
 * activity, whose intent comes from the New game button of the question before it.
 */
package tr.com.velriza.dictionaries.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionary.WordsActivity;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.Screens;

/**
 * Word quiz and hangman, each opened through its intro screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizAndHangmanTest {

    @Before
    public void openProduct() {
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        ProductLauncher.openProduct(RuntimeEnvironment.getApplication(), product, LicenseType.fromDictionary(product));
        com.evrivo.core.base.EngineBootstrap.init(RuntimeEnvironment.getApplication());
        // ensureEngine(false) must report SUCCESS, so a test fails here, not later in a game, if
        // the engine could not be loaded.
        assertEquals(com.evrivo.core.LoadResult.SUCCESS, LaunchApplication.getInstance().getEngineController().ensureEngine(false));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a game's drawer entry from the word list, checks the intro screen's name and taps Start. */
    private static Intent throughIntro(AnalyticsEvent entry, int nameRes) {
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
        idle();
        Navigator.navigate(words, entry);
        idle();
        Intent open = null;
        // Drains every started activity and keeps the last one whose class name ends in
        // PreviewActivity or HangmanStartActivity, ignoring any others. If none match, open stays
        // null and building the intro fails.
        for (Intent next = shadowOf(words).getNextStartedActivity(); next != null; next = shadowOf(words).getNextStartedActivity()) {
            if (next.getComponent().getClassName().matches(".*(PreviewActivity|HangmanStartActivity)")) {
                open = next;
            }
        }
        // The intro class is loaded from the intent so one helper serves both games, and the class
        // must be a PreviewActivity for this to work.
        PreviewActivity intro = Robolectric.buildActivity(screen(open), open).setup().get();
        assertEquals(intro.getString(nameRes), ((TextView) intro.findViewById(R.id.GameName)).getText().toString());
        intro.findViewById(R.id.startgame).performClick();
        // Start finishes the intro and starts the game, whose intent is what this helper returns.
        assertTrue(intro.isFinishing());
        return shadowOf(intro).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends PreviewActivity> screen(Intent intent) {
        try {
            return (Class<? extends PreviewActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Appends one character at a time so each letter arrives as a separate edit, then idles once
     * so posted reactions run.
     */
    private static void type(EditText edit, String text) {
        for (int i = 0; i < text.length(); i++) {
            edit.append(text.substring(i, i + 1));
        }
        idle();
    }

    @Test
    public void hangmanPlacesARightLetterListsAWrongOneAndEndsLost() {
        Intent start = throughIntro(AnalyticsEvent.HANGMAN, R.string.drawer_hangman);
        HangManActivity game = Robolectric.buildActivity(HangManActivity.class, start).setup().visible().get();
        idle();
        // Upper-cased so it compares with the typed letters and with the A to Z scan below.
        String hidden = game.hiddenLetters.toString().toUpperCase();
        EditText input = game.inputEdit;
        type(input, hidden.substring(0, 1));
        TextView firstCell = (TextView) ((View) game.questionCells.get(0)).findViewById(R.id.cell_text_view);
        // After typing the word's first letter, the first cell shows that letter.
        assertEquals(hidden.substring(0, 1), firstCell.getText().toString().toUpperCase());
        String misses = "";
        // Collects up to nine letters that are not in the word, in alphabetical order; for "DOG"
        // these are A B C E F H I J K. The first miss shows frame 1 and all nine end the game on
        // frame 9.
        for (char c = 'A'; c <= 'Z' && misses.length() < 9; c++) {
            if (hidden.indexOf(c) < 0) {
                misses += c;
            }
        }
        type(input, misses.substring(0, 1));
        assertEquals(misses.substring(0, 1), ((TextView) game.findViewById(R.id.usedchars)).getText().toString());
        assertEquals(R.drawable.hangman_frame_1, shadowOf(((ImageView) game.findViewById(R.id.hangview)).getDrawable()).getCreatedFromResId());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The remaining eight misses follow, and only after them may the result dialog appear.
        type(input, misses.substring(1));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(result), result instanceof ResultDialog);
        assertTrue(game.finished);
        assertEquals(R.drawable.hangman_frame_9, shadowOf(((ImageView) game.findViewById(R.id.hangview)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hangmanEndsWonWhenEveryLetterIsFound() {
        HangManActivity game = Robolectric.buildActivity(HangManActivity.class, throughIntro(AnalyticsEvent.HANGMAN, R.string.drawer_hangman)).setup().visible().get();
        idle();
        // Typing the whole word, repeated letters included, wins with zero mistakes.
        type(game.inputEdit, game.hiddenLetters.toString().toUpperCase());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ResultDialog);
        assertEquals(0, game.mistakes);
        assertTrue(game.finished);
    }

    private static String cellText(WordQuizActivity quiz, int i) {
        return ((TextView) ((View) quiz.cellViews.get(i)).findViewById(R.id.cell_text_view)).getText().toString();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void wordQuizTakesTypedAnswersGivesOneHintAndEndsWithTheScore() throws Exception {
        Intent next = throughIntro(AnalyticsEvent.GAMES_WORDQUIZ, R.string.drawer_wordquiz);
        Dialog result = null;
        // Ten questions are played, each built from the intent the previous question's New game
        // started.
        for (int question = 1; question <= 10; question++) {
            WordQuizActivity quiz = Robolectric.buildActivity(WordQuizActivity.class, next).setup().visible().get();
            // The question's translation loads in the background; a player answers once it shows.
            for (int wait = 0; wait < 250 && ((TextView) quiz.findViewById(R.id.question)).length() == 0; wait++) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                idle();
            }
            // Each activity must be on the question it was started for, with one cell per letter
            // of the stripped, upper-cased answer.
            assertEquals(question, quiz.currentQuestion);
            String answer = tr.com.velriza.dictionaries.DictionaryUtils.stripDiacritics(quiz.answerWord).toUpperCase();
            assertEquals(answer.length(), quiz.cellViews.size());
            EditText input = (EditText) quiz.findViewById(R.id.testedit);
            if (question == 1) {
                // the question is the word's translation as plain text
                String asked = ((TextView) quiz.findViewById(R.id.question)).getText().toString();
                Screens.draw(quiz.getWindow().getDecorView(), "word_quiz");
                assertTrue(asked, asked.matches("\\p{L}+"));
                // Replacing every letter with Q, or with X if the answer is all Q, gives a wrong
                // answer of the right length. This is the single miss behind "9/10".
                type(input, answer.replaceAll(".", "Q").equals(answer) ? answer.replaceAll(".", "X") : answer.replaceAll(".", "Q"));
            } else {
                if (question == 2) {
                    View hint = quiz.findViewById(R.id.hintbutton);
                    // Two hint taps must reveal exactly one cell, and its letter must be in the
                    // right position.
                    hint.performClick();
                    hint.performClick();
                    idle();
                    int shown = 0;
                    for (int i = 0; i < answer.length(); i++) {
                        if (cellText(quiz, i).length() > 0) {
                            assertEquals(answer.substring(i, i + 1), cellText(quiz, i));
                            shown++;
                        }
                    }
                    assertEquals(1, shown);
                }
                // Only empty cells get a typed letter, so a letter revealed by the hint is not
                // typed again.
                for (int i = 0; i < answer.length(); i++) {
                    if (cellText(quiz, i).length() == 0) {
                        type(input, answer.substring(i, i + 1));
                    }
                }
            }
            quiz.findViewById(R.id.checkview).performClick();
            idle();
            result = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(result), result instanceof ResultDialog);
            result.findViewById(R.id.new_game).performClick();
            idle();
            // After the tenth question New game starts nothing, which is why next is null after
            // the loop.
            next = shadowOf(quiz).getNextStartedActivity();
        }
        assertEquals(null, next);
        assertEquals("9/10", ((TextView) result.findViewById(R.id.result_score)).getText().toString());
        // The result list holds one row per question.
        assertEquals(10, ((android.view.ViewGroup) result.findViewById(R.id.result_list)).getChildCount());
    }

    @Test
    public void pictureQuizTakesTypedAnswersAndEndsWithTheScore() {
        Intent next = throughIntro(AnalyticsEvent.GAMES_PICTUREQUIZ, R.string.drawer_picturequiz);
        Dialog result = null;
        int question = 0;
        // Loops until New game starts no activity, counting the questions; the count must reach
        // 10.
        while (next != null) {
            question++;
            PictureQuizActivity quiz = Robolectric.buildActivity(PictureQuizActivity.class, next).setup().visible().get();
            idle();
            String answer = tr.com.velriza.dictionaries.DictionaryUtils.stripDiacritics(quiz.word).toUpperCase();
            EditText input = (EditText) quiz.findViewById(R.id.testedit);
            if (question == 2) {
                View hint = quiz.findViewById(R.id.hintbutton);
                hint.performClick();
                hint.performClick();
                idle();
                // After two hint taps only the first cell is filled, with the answer's first
                // letter. The answer then drops that letter so only the rest is typed.
                assertEquals(answer.substring(0, 1), ((TextView) ((View) quiz.cellViews.get(0)).findViewById(R.id.cell_text_view)).getText().toString());
                assertEquals("", ((TextView) ((View) quiz.cellViews.get(1)).findViewById(R.id.cell_text_view)).getText().toString());
                answer = answer.substring(1);
            }
            // Question 1 is answered with all Q's to make it the one wrong answer, and every later
            // question is answered right.
            type(input, question == 1 ? answer.replaceAll(".", "Q") : answer);
            quiz.findViewById(R.id.checkview).performClick();
            idle();
            result = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(result), result instanceof ResultDialog);
            result.findViewById(R.id.new_game).performClick();
            idle();
            next = shadowOf(quiz).getNextStartedActivity();
        }
        assertEquals(10, question);
        assertEquals("9/10", ((TextView) result.findViewById(R.id.result_score)).getText().toString());
    }
}
