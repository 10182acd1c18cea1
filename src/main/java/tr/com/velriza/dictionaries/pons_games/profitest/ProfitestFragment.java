/*
 * Asks one translation question. onCreate rebuilds the question and answer pools from saved state
 * or arguments and picks one random entry, and onViewCreated binds the views, shows one question
 * text and raises the keyboard. Typing drives the check and clear buttons through the TextWatcher
 * callbacks, and the check button tests the input against every acceptable answer with the current
 * dictionary's comparison. Outcomes are shown by posting delayed Runnables that open the win
 * screen or reset the field, and the solution button reveals all answers. Those helpers reach
 * views through package-private fields, so they rely on onViewCreated having run.
 */
package tr.com.velriza.dictionaries.pons_games.profitest;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.Collection;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.pons_games.alphabet_soup.AlphabetSoupFragment;
import tr.com.velriza.dictionaries.pons_games.memory.MemoryFragment;
import tr.com.velriza.dictionaries.pons_games.snake.SnakeFragment;
import tr.com.velriza.dictionaries.pons_games.wordcombination.WordcombinatorFragment;

public class ProfitestFragment extends Fragment implements TextWatcher, View.OnClickListener {

    private static final String simpleName = ProfitestFragment.class.getSimpleName();
    /**
     * Texts that may be shown as the question; onViewCreated picks one of them at random.
     */
    private ArrayList questionTexts;
    /**
     * Acceptable answers; a match with any one of them counts as correct.
     */
    private ArrayList answerList;
    /**
     * Per-entry Boolean direction flag: false asks questionPool[i] and accepts the
     * translationLists entry, while true asks from the translationLists entry and accepts
     * answerPool[i] only.
     */
    private ArrayList wayTranslations;

    /**
     * questionPool, answerPool, wayTranslations and translationLists are parallel and are all
     * indexed by questionIndex.
     */
    private String[] questionPool;
    private String[] answerPool;
    private ArrayList translationLists;

    /**
     * Set once the solution is revealed and persisted, so a recreated view shows the solution
     * again and the check button stays disabled.
     */
    private boolean gameOver;
    private View rootView;

    private String langFrom;
    private String langTo;
    private int questionIndex;
    /**
     * Display size in pixels, swapped in onViewCreated so longerSide is never the smaller value,
     * which keeps text sizing independent of orientation.
     */
    private int longerSide;
    private int shorterSide;

    /**
     * Package-private so the helper Runnables and listeners can reach them; these fields are null
     * until onViewCreated.
     */
    LinearLayout solutionButton;
    LinearLayout checkButton;
    /**
     * Assigned on each check, before ResetAnswerRunnable is posted, so that Runnable can clear the
     * mark.
     */
    ImageView winStateImage;
    EditText answerField;

    /**
     * Game order for the win screen. ProfitestFragment is the last entry in both variants, and
     * ShowYouWinRunnable reads that index.
     */
    Class[] gameClasses;
    private LinearLayout restartButton;

    private View findView(int id) {

        return rootView.findViewById(id);
    }

    /**
     * When English is on either side and the entry's flag is false, this drops a leading "to "
     * from each answer. Walking backwards matters because a stripped answer is removed and
     * appended at the end, beyond the indices still to visit. For example, ["to go", "walk"]
     * becomes ["walk", "go"], and "to to go" loses only the first prefix.
     */
    private void stripToPrefixes() {

        if ((langFrom.equals("en") || langTo.equals("en")) && !(Boolean) wayTranslations.get(questionIndex)) {

            for (int i = answerList.size() - 1; i >= 0; i--) {

                if (((String) answerList.get(i)).startsWith("to ")) {

                    String s = ((String) answerList.get(i)).substring(3);
                    answerList.remove(i);
                    answerList.add(s);
                }
            }
        }
    }

    /**
     * Reads the pools and the game-over flag from the bundle, but takes the languages from the
     * activity intent extras, which must carry changedLangTo and changedLangFrom. The index is
     * drawn anew on every call, so a recreated fragment may ask a different entry. answerPool must
     * be non-empty, and the other pools must be at least as long.
     */
    private void restoreState(Bundle savedInstanceState) {

        answerList = new ArrayList();
        questionTexts = new ArrayList();
        gameOver = savedInstanceState.getBoolean("isGameOver");
        wayTranslations = (ArrayList) savedInstanceState.getSerializable("waytranslations");
        langTo = getActivity().getIntent().getExtras().getString("changedLangTo");
        langFrom = getActivity().getIntent().getExtras().getString("changedLangFrom");
        answerPool = (String[]) savedInstanceState.getSerializable("answers");
        questionPool = (String[]) savedInstanceState.getSerializable("questions");
        translationLists = (ArrayList) savedInstanceState.getSerializable("translates");
        // Math.random() stays below 1, so the index stays in range: with 5 entries, 0.73 gives
        // 3.65, which truncates to 3.
        questionIndex = (int) (Math.random() * answerPool.length);

        if (!(Boolean) wayTranslations.get(questionIndex)) {

            answerList.addAll((Collection) translationLists.get(questionIndex));
            questionTexts.add(questionPool[questionIndex]);
        }

        else {

            answerList.add(answerPool[questionIndex]);
            questionTexts.addAll((Collection) translationLists.get(questionIndex));
        }

        // Must run after the lists are filled and questionIndex is set, since it reads both.
        stripToPrefixes();
    }

    /**
     * Hiding clears focus from the answer field and showing requests it. Both branches use the
     * decor view's window token, so the activity's window must exist.
     */
    void setKeyboardShown(boolean shown) {

        if (!shown) {

            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            answerField.clearFocus();
        }

        else {

            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInputFromInputMethod(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            answerField.requestFocus();
        }
    }

    /**
     * Swaps the input controls for the restart button and writes every answer into the field,
     * which is then disabled. The multi-line input type lets each bullet sit on its own line.
     * answerList must be non-empty, since the single-answer branch reads index 0.
     */
    private void showSolution() {

        solutionButton.setEnabled(false);
        solutionButton.setVisibility(View.GONE);
        checkButton.setEnabled(false);
        checkButton.setVisibility(View.GONE);
        Button clearbtn = (Button) findView(R.id.clear_button);
        clearbtn.setEnabled(false);
        clearbtn.setVisibility(View.GONE);
        restartButton.setVisibility(View.VISIBLE);
        answerField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        String s = "";

        // For example, ["go", "walk"] becomes "• go\n• walk" with no newline after the last
        // bullet, while a single answer is shown without a bullet.
        if (answerList.size() > 1) {

            for (int i = 0; i < answerList.size(); i++) {

                if (i != answerList.size() - 1) {

                    s = s + "\u2022 " + (String) answerList.get(i) + "\n";
                }

                else {

                    s = s + "\u2022 " + (String) answerList.get(i);
                }
            }
        }

        else {

            s = (String) answerList.get(0);
        }

        // setText runs afterTextChanged, which keeps check disabled because gameOver is already
        // set. The next line sizes the field at two text heights per answer: 3 answers at 20 px
        // give 120 px.
        answerField.setText(s);
        ((FrameLayout.LayoutParams) findView(R.id.answer_text_field).getLayoutParams()).height = 2 * (int) getActivity().getResources().getDimension(R.dimen.answer_text_size) * answerList.size();
        answerField.setEnabled(false);
    }

    /**
     * Clear and check are offered only for non-empty input while the game is running, and the
     * field keeps focus either way. Every setText on the field passes through here, including the
     * empty text set in onViewCreated, by the clear action and by ResetAnswerRunnable.
     */
    public void afterTextChanged(Editable s) {

        Button clearbtn = (Button) findView(R.id.clear_button);

        if (answerField.getText().length() > 0 && !gameOver) {

            clearbtn.setVisibility(View.VISIBLE);
            checkButton.setEnabled(true);
            answerField.requestFocus();
        }

        else {

            clearbtn.setVisibility(View.INVISIBLE);
            checkButton.setEnabled(false);
            answerField.requestFocus();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.solution_button:

                // gameOver must be set before showSolution, because its setText triggers
                // afterTextChanged, which would otherwise enable the check button again.
                gameOver = true;
                setKeyboardShown(false);
                showSolution();
                // A second hide attempt 300 ms later, which acts only if the field holds focus at
                // that time.
                new Handler().postDelayed(new HideKeyboardRunnable(this), 300L);
                break;

            case R.id.check_button:

                boolean flag = false;

                // Tests every answer with no early exit, and a single match sets flag. Answers
                // starting with an uppercase letter use the engine's exact comparison, others use
                // the dictionary's text comparison, and a result of 0 means equal. Each answer
                // needs a non-blank character, since charAt(0) is read after trim.
                for (int i = 0; i < answerList.size(); i++) {

                    if (Character.isUpperCase(((String) answerList.get(i)).toString().trim().charAt(0))) {

                        if (LaunchApplication.getInstance().getEngineController().getCurrentDictionary().getEngine().compareExact(answerField.getText().toString(), (String) answerList.get(i)) == 0) {

                            flag = true;
                        }
                    }

                    else {

                        if (LaunchApplication.getInstance().getEngineController().getCurrentDictionary().compareTexts(answerField.getText().toString(), (String) answerList.get(i)) == 0) {

                            flag = true;
                        }
                    }
                }

                winStateImage = (ImageView) findView(R.id.imagewinstate);

                if (flag == true) {

                    // Side paddings are saved and reapplied with top and bottom at 0, because
                    // setting a background can replace the view's padding with the drawable's.
                    int i = answerField.getPaddingRight();
                    int j = answerField.getPaddingLeft();
                    answerField.setBackgroundResource(R.drawable.alphabet_soup_input_correct);
                    answerField.setPadding(j, 0, i, 0);
                    winStateImage.setBackgroundResource(R.drawable.alphabet_soup_correct_mark);
                }

                else {

                    int i = answerField.getPaddingRight();
                    int j = answerField.getPaddingLeft();
                    answerField.setBackgroundResource(R.drawable.alphabet_soup_input_incorrect);
                    answerField.setPadding(j, 0, i, 0);
                    winStateImage.setBackgroundResource(R.drawable.alphabet_soup_incorrect_mark);
                }

                // On a correct answer, the listener is removed from the check view so it cannot
                // fire again, and the win screen opens one second later. On a wrong answer, the
                // field is reset after one second and the solution button is locked for that same
                // second.
                if (flag != false) {

                    solutionButton.setEnabled(false);
                    v.setOnClickListener(null);
                    v.postDelayed(new ShowYouWinRunnable(this), 1000L);
                }

                else {

                    v.postDelayed(new ResetAnswerRunnable(this), 1000L);
                    solutionButton.setEnabled(false);
                    solutionButton.postDelayed(new EnableSolutionRunnable(this), 1000L);
                }

                // Disabled in both cases; afterTextChanged enables it again once the user types
                // after the reset.
                checkButton.setEnabled(false);
                break;

            case R.id.clear_button:

                // The empty text passes through afterTextChanged, which hides the clear button and
                // disables check.
                answerField.setText("");
                break;
        }
    }

    /**
     * The keyboard is raised only in portrait while the game is running; landscape or a finished
     * game hides it.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (!gameOver) {

                setKeyboardShown(true);
            }

            else {

                setKeyboardShown(false);
            }
        }

        else {

            setKeyboardShown(false);
        }
    }

    /**
     * Saved state takes precedence over the arguments, and both bundles need the keys restoreState
     * reads.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            restoreState(savedInstanceState);
        }

        else {

            Bundle b = getArguments();

            if (b != null) {

                restoreState(b);
            }
        }

        // Neither bundle was available, so restoreState never built the lists.
        if (questionTexts == null || answerList == null) {

            throw new IllegalArgumentException("Fragment arguments are not set.");
        }

        // Both game lists end with ProfitestFragment, at index 4 or 2, the positions
        // ShowYouWinRunnable reads under the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            gameClasses = (new Class[]{MemoryFragment.class, WordcombinatorFragment.class, SnakeFragment.class, AlphabetSoupFragment.class, ProfitestFragment.class});
        }

        else {

            gameClasses = (new Class[]{MemoryFragment.class, AlphabetSoupFragment.class, ProfitestFragment.class});
        }
    }

    /**
     * The inflated view is kept in rootView and reused. On reuse it is first detached from its old
     * parent, because adding a view that still has a parent throws IllegalStateException.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView != null) {

            ViewParent parent = rootView.getParent();

            if (parent != null && parent instanceof ViewGroup) {

                ((ViewGroup) parent).removeView(rootView);
            }
        }

        else {

            rootView = inflater.inflate(R.layout.profitest, container, false);
        }

        return rootView;
    }

    /**
     * answerField is assigned in onViewCreated, which runs before onResume.
     */
    public void onResume() {

        super.onResume();
        answerField.requestFocus();
    }

    /**
     * restoreState reads back the pool keys and isGameOver. The question and answer lists are
     * written under their own keys, but on restore they are rebuilt from the pools.
     */
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putStringArrayList("question", questionTexts);
        outState.putStringArrayList("answer", answerList);
        outState.putStringArray("answers", answerPool);
        outState.putBoolean("isGameOver", gameOver);
        outState.putSerializable("waytranslations", wayTranslations);
        outState.putSerializable("translates", translationLists);
        outState.putSerializable("questions", questionPool);
    }

    /**
     * An empty field gets a size derived from the display's shorter side by integer division: a
     * 1080 px side gives 1080 / 25 = 43 px on a phone and 1080 / 35 = 30 px on a tablet. Any input
     * switches to the answer_text_size dimension.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //resize the text depending on whether the input is empty
        if (s.length() == 0) {

            answerField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayoutUtils.isTablet() ? shorterSide / 35 : shorterSide / 25);
        }

        else {

            answerField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.answer_text_size));
        }
    }

    /**
     * Runs after onCreate and reads the lists it built. Views are bound here, one question text is
     * picked at random, and the answer field is prepared.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        longerSide = getActivity().getResources().getDisplayMetrics().heightPixels;
        shorterSide = getActivity().getResources().getDisplayMetrics().widthPixels;

        // In landscape at 1920 x 1080, heightPixels is 1080 and widthPixels is 1920, so the values
        // swap to longer 1920 and shorter 1080.
        if (longerSide < shorterSide) {

            int i = longerSide;
            longerSide = shorterSide;
            shorterSide = i;
        }

        solutionButton = (LinearLayout) findView(R.id.solution_button);
        checkButton = (LinearLayout) findView(R.id.check_button);
        restartButton = (LinearLayout) findView(R.id.button_restart_profi);
        solutionButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        answerField = (EditText) findView(R.id.answer_text_field);
        answerField.requestFocus();
        answerField.setFocusable(true);
        answerField.setFocusableInTouchMode(true);
        ((TextView) findView(R.id.question_text_view)).setText((CharSequence) questionTexts.get((int) (Math.random() * questionTexts.size())));
        // The watcher is attached before setText(""), so that call already runs onTextChanged and
        // afterTextChanged, which size the empty field and disable check. shorterSide is set
        // above, so the computed size is valid.
        answerField.addTextChangedListener(this);
        answerField.setText("");
        // After the keyboard is raised, the field is sized to two text heights, the same formula
        // showSolution uses for one answer.
        setKeyboardShown(true);
        ((FrameLayout.LayoutParams) findView(R.id.answer_text_field).getLayoutParams()).height = 2 * (int) getActivity().getResources().getDimension(R.dimen.answer_text_size);
        answerField.setOnKeyListener(new EnterKeyListener(this));

        // Restores the revealed state after recreation when the saved flag was set.
        if (gameOver) {

            showSolution();
        }

        // Replaces the fragment's own listener set on restartButton above, so restart clicks go to
        // RestartClickListener.
        restartButton.setOnClickListener(new RestartClickListener(this));
        ((TextView) view.findViewById(R.id.pons_restart_textview)).setText(getResources().getString(R.string.restart_pons_game));
    }
}
