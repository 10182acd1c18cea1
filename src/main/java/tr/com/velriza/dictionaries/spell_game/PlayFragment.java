/*
 * Runs one round of the spelling game: the player hears each word and either types its spelling
 * and submits, or skips it. Questions come from the Bundle built by GameActivity or from saved
 * state. markerStates holds one image level per question, and that level doubles as the question's
 * status: the four static lists group the levels into correct, wrong, pending (current) and
 * skipped or unanswered. onClick updates markerStates, checkAnswer records each submitted answer
 * in the SpellStatisticsStore opened in onResume, findNextUnanswered picks the next question, and
 * updateMarkers and updateConnectors redraw the row. When no unanswered question remains,
 * showResults passes the saved state on to a ResultsFragment.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.SpellStatisticsStore;
import com.evrivo.core.folders.WordList;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;

public class PlayFragment extends Fragment implements View.OnClickListener
{

    /**
     * Image levels grouped by status and filled in onCreate. The question's position (first,
     * middle, last or sole) chooses the exact level, and contains checks only need its group.
     * Because the lists are static they are shared by every instance, and repeated onCreate calls
     * append duplicates without changing any contains result.
     */
    public static ArrayList correctMarkers  = new ArrayList();
    public static ArrayList pendingMarkers  = new ArrayList();
    public static ArrayList wrongMarkers    = new ArrayList();
    public static ArrayList skippedMarkers  = new ArrayList();
    public static String    separator       = "\t";

    private GameActivity        activity;
    private SpellStatisticsStore engineSession;
    /**
     * Expected spelling per question; one entry can hold several accepted forms, which
     * WordList.decodeFields splits apart.
     */
    private String[]             expectedAnswers;
    /**
     * Trimmed input per question; an empty string marks a skip.
     */
    private String[]             userAnswers;
    private int                  answerCount;
    /**
     * Empty until restoreState sizes it to answerCount.
     */
    private int[]                markerStates    = new int[answerCount];
    /**
     * Index of the question being played; it becomes -1 once findNextUnanswered finds nothing
     * left.
     */
    private int                  currentIndex    = 0;
    private int                  gameState       = 0;
    /**
     * After onCreate, screenWidth holds the shorter display side and drives all marker sizes.
     */
    private int                  screenWidth, screenHeight;
    private int[]                soundParams;

    /**
     * One marker ImageView per question and one connector between each neighbouring pair, so
     * connector i joins markers i and i+1.
     */
    private List markerViews         = new LinkedList();
    private List connectorViews      = new LinkedList();

    private View    rootView;
    EditText answerField;

    View findChildView(int id)
    {
        return rootView.findViewById(id);
    }

    /**
     * Updates the marker images, highlighting the current question.
     */
    private void updateMarkers()
    {
        // Gives the current question its pending level and writes that level into markerStates,
        // which takes it out of the 9/10/11 set that findNextUnanswered looks for. Every other
        // marker shows its stored level.
        for (int i = 0; i < answerCount; i++)
        {
            ImageView marker = (ImageView) markerViews.get(i);

            if (i == currentIndex)
            {

                if (i == 0)
                {
                    // A sole question uses level 12 instead of the first-position level 4.
                    marker.setImageLevel(answerCount == 1 ? 12 : 4);
                    markerStates[i] = answerCount == 1 ? 12 : 4;
                }
                else if (i == (answerCount - 1))
                {
                    marker.setImageLevel(5);
                    markerStates[i] = 5;
                }
                else
                {
                    marker.setImageLevel(3);
                    markerStates[i] = 3;
                }
            }
            else
            {
                marker.setImageLevel(markerStates[i]);
            }
        }

    }

    /**
     * Reads the keys that GameActivity's arguments and saved state share (answers, soundparam).
     * The progress arrays start empty here and are refilled in onViewCreated. GameActivity sets no
     * gameState, so getInt yields 0 then.
     */
    private void restoreState(Bundle b)
    {

        expectedAnswers = b.getStringArray("answers");
        soundParams = b.getIntArray("soundparam");
        answerCount = expectedAnswers.length;
        markerStates = new int[answerCount];
        userAnswers = new String[answerCount];
        gameState = b.getInt("gameState");
    }

    /**
     * Returns the first question after pos whose level is unanswered or skipped (9, 10 or 11);
     * otherwise wraps and returns the first such question from the start, or -1. Example with
     * three questions at levels [1, 9, 8] and pos 2: nothing follows index 2, so the wrap returns
     * 1 and the skipped question is asked again. A question just skipped counts too, so if it is
     * the only one left it comes back.
     */
    private int findNextUnanswered(int pos)
    {

        for (int i = 0; i < markerStates.length; i++)
        {
            if ((i > pos)
                    && (markerStates[i] == 9 || markerStates[i] == 10 || markerStates[i] == 11))
            {
                return i;
            }
        }

        for (int i = 0; i < markerStates.length; i++)
        {
            if (markerStates[i] == 9 || markerStates[i] == 10 || markerStates[i] == 11)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sets connector i from the statuses of markers i and i+1. From correct: wrong 2, skipped 3,
     * correct 0, current 1. From wrong: 6, 7, 4 and 5 in the same order. From pending: wrong 13,
     * skipped 12, correct 11. From skipped: wrong 10, correct 8, pending 9, skipped 14. Pairs not
     * listed keep the connector's previous level.
     */
    private void updateConnectors()
    {
        for (int i = 0; i < (answerCount - 1); i++)
        {
            if (correctMarkers.contains(markerStates[i]))
            {
                if (wrongMarkers.contains(markerStates[i + 1]))
                {
                    ((ImageView) connectorViews.get(i)).setImageLevel(2);

                }
                else if (skippedMarkers.contains(markerStates[i + 1]))
                {
                    ((ImageView) connectorViews.get(i)).setImageLevel(3);

                }
                else
                {
                    if (correctMarkers.contains(markerStates[i + 1]))
                    {
                        ((ImageView) connectorViews.get(i)).setImageLevel(0);
                    }

                    else if (i + 1 == currentIndex)
                    {
                        ((ImageView) connectorViews.get(i)).setImageLevel(1);
                    }
                }

            }
            // Each level belongs to only one group, so at most one of the four blocks applies to a
            // given i.
            if (wrongMarkers.contains(markerStates[i]))
            {
                if (wrongMarkers.contains(markerStates[i + 1]))
                {
                    ((ImageView) connectorViews.get(i)).setImageLevel(6);
                }

                else if (skippedMarkers.contains(markerStates[i + 1]))
                {
                    ((ImageView) connectorViews.get(i)).setImageLevel(7);
                }
                else
                {
                    if (correctMarkers.contains(markerStates[i + 1]))
                    {
                        ((ImageView) connectorViews.get(i)).setImageLevel(4);
                    }

                    else if (i + 1 == currentIndex)
                    {
                        ((ImageView) connectorViews.get(i)).setImageLevel(5);
                    }
                }

            }

            if (pendingMarkers.contains(markerStates[i]))
            {
                if (wrongMarkers.contains(markerStates[i + 1]))
                {
                    ((ImageView) connectorViews.get(i)).setImageLevel(13);
                }

                else if (skippedMarkers.contains(markerStates[i + 1]))
                {
                    ((ImageView) connectorViews.get(i)).setImageLevel(12);
                }
                else
                {
                    if (correctMarkers.contains(markerStates[i + 1]))
                    {
                        ((ImageView) connectorViews.get(i)).setImageLevel(11);
                    }
                }
            }

            if (skippedMarkers.contains(markerStates[i]))
            {

                if (wrongMarkers.contains(markerStates[i + 1]))
                {
                    ((ImageView) connectorViews.get(i)).setImageLevel(10);
                }
                else
                {
                    if (correctMarkers.contains(markerStates[i + 1]))
                    {
                        ((ImageView) connectorViews.get(i)).setImageLevel(8);
                    }

                    else if (pendingMarkers.contains(markerStates[i + 1]))
                    {
                        ((ImageView) connectorViews.get(i)).setImageLevel(9);
                    }
                    else if (skippedMarkers.contains(markerStates[i + 1]))
                    {
                        ((ImageView) connectorViews.get(i)).setImageLevel(14);
                    }
                }

            }
        }
    }

    /**
     * check the user's answer.
     * 
     * @return <tt>true</tt> if the answer is as expected. <tt>false</tt>
     *         otherwise.
     */
    private boolean checkAnswer()
    {
        boolean matchFound = false;
        String userAnswer = userAnswers[currentIndex];
        GameActivity act = activity;
        Dictionary dictionary = GameUtils.getDictionary(GameActivity.changedLanguage);

        final ArrayList<String> answers = new ArrayList<String>();

        // A match with any of the decoded forms counts as correct.
        java.util.List<String> decodedAnswers = WordList.decodeFields(expectedAnswers[currentIndex]);

        answers.addAll(decodedAnswers);
        WordItem item;
        // For languages in JNIEngine.markedLanguages the entry is found by index through
        // GameUtils.findWordIndex; otherwise it is built from the raw expected text with index -1.
        if (JNIEngine.markedLanguages.contains(Language.fromCode(GameActivity.changedLanguage)))
        {

            item = dictionary.buildItemWithOptions(null, GameUtils.findWordIndex(dictionary, answers,
                    true), false, false);
        }
        else
        {
            item = dictionary.buildItemWithOptions(expectedAnswers[currentIndex], -1, false, false);
        }

        item.setWord(GameUtils.getHeadword(item, dictionary));

        for (String answer : answers)
        {
            // A form matches when its length equals the length of the user's input and the
            // dictionary finds the two equal after stripDiacritics. Once matchFound is true it
            // stays true for the remaining forms. Lengths are compared before stripping, so input
            // one character longer than every form never matches.
            matchFound = userAnswer.length() == answer.length()
                    && dictionary.compareTexts(DictionaryUtils.stripDiacritics(answer),
                            DictionaryUtils.stripDiacritics(userAnswer.trim())) == 0 ? true
                            : matchFound;
        }
        // Every submitted answer is recorded, right or wrong, in the store that onResume opens and
        // onPause closes.
        engineSession.recordAnswer(item, matchFound, false);
        return matchFound;
    }

    private void showResults()
    {

        Bundle args = new Bundle();
        // Reuses onSaveInstanceState to pack answers, markerStates, userAnswers, the elapsed time
        // and the other fields as the ResultsFragment's arguments.
        onSaveInstanceState(args);
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerField.getWindowToken(), 0);

        Fragment fragment = new ResultsFragment();

        fragment.setArguments(args);

        FragmentTransaction transaction = null;
        transaction = getFragmentManager().beginTransaction();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.fragment_parent, fragment).commit();

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host to be a GameActivity; onClick plays sounds through its
        // dictionaryItem.
        this.activity = (GameActivity) activity;

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.spelling_game_play_sound:
                // Non-Chinese words are played from their sound parameter. For Chinese, column 1
                // of the expected answer text is resolved and spoken with playText.
                if (!GameActivity.changedLanguage.equals(Language.Chinese.code))
                {
                    activity.dictionaryItem.getEngine().playSound(soundParams[currentIndex], 0);
                }
                else
                {

                    String value = expectedAnswers[currentIndex];
                    value = BrandConfig.getInstance().resolveColumnText(1, value);
                    activity.dictionaryItem.getEngine().playText(value);
                }
                break;

            case R.id.spelling_game_next_button:
                // Blank input is ignored: nothing is stored and the same question stays current.
                if (answerField.getText().toString().trim().length() != 0)
                {
                    userAnswers[currentIndex] = answerField.getText().toString().trim();

                    if (currentIndex == 0)
                    {
                        // The result level depends on position. First question: 1 if right, 7 if
                        // wrong; a sole question: 13 or 14; last: 2 or 8; middle: 0 or 6.
                        markerStates[currentIndex] = checkAnswer() ? (answerCount == 1 ? 13 : 1)
                                : answerCount == 1 ? 14 : 7;
                    }
                    else if (currentIndex == (answerCount - 1))
                    {
                        markerStates[currentIndex] = checkAnswer() ? 2 : 8;
                    }
                    else
                    {
                        markerStates[currentIndex] = checkAnswer() ? 0 : 6;
                    }

                    answerField.setText("");

                    // Moving on before redrawing lets updateMarkers highlight the next question;
                    // -1 means no question is left unanswered, so the round ends.
                    currentIndex = findNextUnanswered(currentIndex);

                    if (currentIndex == -1)
                    {

                        showResults();
                    }
                    else
                    {
                        updateMarkers();
                        updateConnectors();
                        // Plays the next word at once by simulating a tap on the sound button.
                        findChildView(R.id.spelling_game_play_sound).performClick();
                    }

                }
                break;

            case R.id.skip_button:
                if (currentIndex != -1)
                {

                    // The empty string records the skip in userAnswers.
                    userAnswers[currentIndex] = "";
                    // The skip levels 10, 11 and 9 match the initial unanswered levels, so
                    // findNextUnanswered will offer this question again.
                    if (currentIndex == 0)
                    {
                        markerStates[currentIndex] = 10;
                    }
                    else if (currentIndex == (answerCount - 1))
                    {
                        markerStates[currentIndex] = 11;
                    }
                    else
                    {
                        markerStates[currentIndex] = 9;
                    }

                    answerField.setText("");

                    currentIndex = findNextUnanswered(currentIndex);

                    if (currentIndex == -1)
                    {
                        showResults();
                    }
                    else
                    {
                        updateMarkers();
                        updateConnectors();
                        findChildView(R.id.spelling_game_play_sound).performClick();
                    }

                }
                break;

            default:
                break;

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        correctMarkers.add(0);
        correctMarkers.add(1);
        correctMarkers.add(2);
        correctMarkers.add(13);

        wrongMarkers.add(6);
        wrongMarkers.add(7);
        wrongMarkers.add(8);
        wrongMarkers.add(14);

        pendingMarkers.add(3);
        pendingMarkers.add(4);
        pendingMarkers.add(5);
        pendingMarkers.add(12);

        skippedMarkers.add(9);
        skippedMarkers.add(10);
        skippedMarkers.add(11);
        skippedMarkers.add(15);

        // Saved state takes precedence over the original arguments; both carry answers and
        // soundparam under the same keys.
        if (savedInstanceState != null)
        {
            restoreState(savedInstanceState);
        }
        else
        {
            Bundle args = getArguments();
            if (args != null)
            {
                restoreState(args);
            }
        }

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Swaps the values so screenWidth is the shorter side, which keeps marker sizes the same
        // in either orientation.
        if (screenHeight < screenWidth)
        {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view that still has a parent cannot be added to another, so a reused rootView is
        // removed from its old parent first.
        if (rootView != null)
        {

            ViewParent parent = rootView.getParent();

            if (parent != null && parent instanceof ViewGroup)
            {
                ViewGroup parentView = (ViewGroup) parent;

                parentView.removeView(rootView);
            }

        }
        else
        {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.spelling_game_play_layout, container,
                    false);
            // The branded background is applied only when an engine holder is configured.
            if (BrandConfig.getInstance().getEngineHolder() != null)
            {

                BrandConfig.getInstance().getEngineHolder().applyBackground(true, rootView)
                        .applyBackground(true, rootView.findViewById(R.id.all_content));
            }

        }
        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ((Chronometer) findChildView(R.id.spelling_game_chrono)).stop();
        // Closes the store that onResume opens; each resume opens a new one, so opens and closes
        // stay paired.
        engineSession.close();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // checkAnswer needs the store open. Missing expected answers mean the fragment was built
        // without arguments, so the activity closes.
        engineSession = new SpellStatisticsStore(getActivity()).open();
        if (engineSession == null || expectedAnswers == null)
        {

            Toast.makeText(getActivity(), "Error! Fragment arguments are not set.", Toast.LENGTH_LONG).show();
            getActivity().finish();

        }
        ((Chronometer) findChildView(R.id.spelling_game_chrono)).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreState and onViewCreated, including
        // curentQuestionIndex as written.
        outState.putStringArray("answers", expectedAnswers);
        outState.putIntArray("markerStates", markerStates);
        outState.putInt("curentQuestionIndex", currentIndex);
        outState.putStringArray("userAnswers", userAnswers);
        outState.putIntArray("soundparam", soundParams);
        // Saves the elapsed play time. onViewCreated sets the base to now minus this value, so the
        // clock resumes from it: 42 s saved gives a reading of 42 s.
        outState.putLong("chronoDelta", SystemClock.elapsedRealtime()
                - ((Chronometer) findChildView(R.id.spelling_game_chrono)).getBase());
        outState.putInt("gameState", gameState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Each question starts at its unanswered level: first 10, last 11, others 9, and a sole
        // question 10. Saved progress, when present, replaces these values below.
        for (int i = 0; i < answerCount; i++)
        {
            if (i == 0)
            {
                markerStates[i] = 10;
            }
            else if (i == (answerCount - 1))
            {
                markerStates[i] = 11;
            }
            else
            {
                markerStates[i] = 9;
            }

        }

        findChildView(R.id.spelling_game_play_sound).setOnClickListener(this);

        findChildView(R.id.spelling_game_next_button).setOnClickListener(this);

        findChildView(R.id.skip_button).setOnClickListener(this);

        answerField = (EditText) findChildView(R.id.spelling_game_answer_field);

        long chronoDelta = 0;

        if (savedInstanceState != null && savedInstanceState.containsKey("markerStates"))
        {
            markerStates = savedInstanceState.getIntArray("markerStates");
            currentIndex = savedInstanceState.getInt("curentQuestionIndex");
            chronoDelta = savedInstanceState.getLong("chronoDelta");
            userAnswers = savedInstanceState.getStringArray("userAnswers");
        }
        ((Chronometer) findChildView(R.id.spelling_game_chrono)).setBase(SystemClock.elapsedRealtime()
                - chronoDelta);

        markerViews.clear();
        connectorViews.clear();
        LinearLayout markersLayout = (LinearLayout) findChildView(R.id.answers_markers_ll);
        markersLayout.removeAllViews();

        // Markers and connectors are interleaved in one row, with no connector after the last
        // marker.
        for (int i = 0; i < answerCount; i++)
        {
            ImageView markerImage = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.answer_marker,
                    null);
            ImageView connectorImage = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.answer_connector,
                    null);

            markerViews.add(markerImage);
            markersLayout.addView(markerImage);

            if (i != (answerCount - 1))
            {
                connectorViews.add(connectorImage);
                markersLayout.addView(connectorImage);
            }

        }

        updateMarkers();
        updateConnectors();

        // Sizes scale with screenWidth, and the two end markers are larger. With screenWidth 1080:
        // end markers 86 px high by 76 px wide, middle markers 82 by 72, and connectors below 68
        // by 26.
        for (int i = 0; i < markerViews.size(); i++)
        {

            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) ((ImageView) markerViews.get(i)).getLayoutParams();
            mParams.height = (int) ((double) screenWidth * (i == 0 || i == markerViews.size() - 1 ? 2.0 : 1.9)
                    / 25);
            mParams.width = (int) ((double) screenWidth * (i == 0 || i == markerViews.size() - 1 ? 1.8 : 1.71)
                    / 25 - 1);
            ((ImageView) markerViews.get(i)).setLayoutParams(mParams);
        }
        for (int i = 0; i < connectorViews.size(); i++)
        {

            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) ((ImageView) connectorViews.get(i)).getLayoutParams();

            mParams.height = (int) ((double) screenWidth * (1.9) / 30);
            mParams.width = (int) ((double) screenWidth * (1.9) / 75 - 1);
            ((ImageView) connectorViews.get(i)).setLayoutParams(mParams);
        }

        // Plays the current word as soon as the view is ready, then opens the keyboard and focuses
        // the input field.
        findChildView(R.id.spelling_game_play_sound).performClick();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(3, 3);

        answerField.requestFocus();

        answerField.setOnKeyListener(new SearchKeyListener(PlayFragment.this));

    }

}
