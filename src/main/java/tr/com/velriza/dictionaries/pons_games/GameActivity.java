/*
 * Hosts one vocabulary game. It reads the game index, language pair and direction mode from the
 * launching intent, loads word entries once through SettingsFileHelper, and then draws a random
 * set of question pairs into four parallel lists. showGameFragment packs those lists into a Bundle
 * and places a fragment, created by reflection from the gameClass extra, into the game container.
 * The options menu restarts with a fresh draw, shows per-game help, or finishes with a slide
 * animation. The static gameOver flag can be set from outside and blocks back presses while true.
 */
package tr.com.velriza.dictionaries.pons_games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Spanned;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.engine.WordEntry;
import tr.com.velriza.dictionaries.pons_games.alphabet_soup.AlphabetSoupFragment;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsFileHelper;
import tr.com.velriza.dictionaries.pons_games.game_settings.ViewMode;
import tr.com.velriza.dictionaries.pons_games.memory.MemoryFragment;
import tr.com.velriza.dictionaries.pons_games.profitest.ProfitestFragment;
import tr.com.velriza.dictionaries.pons_games.snake.SnakeFragment;
import tr.com.velriza.dictionaries.pons_games.wordcombination.WordcombinatorFragment;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogBuilder;
import tr.com.velriza.dictionaries.registration.DialogButton;

public class GameActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener {

    // While set, back presses are ignored
    public static boolean gameOver;
    /**
     * Set to ViewMode.selectedMode when the home button closes the activity; being static, it
     * keeps that value after this instance is gone.
     */
    public static int settingsResult;

    /**
     * Assigned each time the options menu is inflated; null until onCreateOptionsMenu has run.
     */
    public static MenuItem newGameMenuItem;

    private static final String TAG = GameActivity.class.getSimpleName();

    /**
     * Parallel to questionPairs: false where the pair asks headword to translation, true where it
     * asks translation to headword.
     */
    private ArrayList wayTranslations;
    /**
     * Parallel to questionPairs: the entry's full translation list for each question.
     */
    private ArrayList translates;
    /**
     * Parallel to questionPairs: the entry's example for each question, also read by
     * isDuplicatePair.
     */
    private ArrayList prefixes;
    /**
     * Pairs of (question, answer) strings. Index i here and in the three lists above always
     * describes the same question, because every branch that adds a question appends to all four
     * together.
     */
    private List questionPairs = new LinkedList();

    /**
     * Loaded on the first openDictionaryFlow call of this instance and reused by every new game.
     */
    private List<WordEntry> entries;
    /**
     * Direction mode: 0 asks headword to translation, 1 picks a direction per question at random,
     * any other value asks translation to headword.
     */
    private int sampleType;
    private String languageTo;
    private String languageFrom;
    private String dictionaryName;
    private Random random = new Random();

    /**
     * Static, so code without a reference to this activity can set or clear the flag read by
     * onBackPressed.
     */
    public static void setGameOver(boolean gameOver) {
        GameActivity.gameOver = gameOver;
    }

    @Override
    public void onBackPressed() {
        if (!gameOver)
            super.onBackPressed();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout_spell);
        dictionaryName = LaunchApplication.getCurrentProduct().name;

        wayTranslations = new ArrayList();
        translates = new ArrayList();
        prefixes = new ArrayList();
        // The flag is static and may still be set from an earlier game, so it is reset on every
        // creation.
        gameOver = false;

        Class<?>[] myClasses;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myClasses = new Class<?>[]{
                    MemoryFragment.class,
                    WordcombinatorFragment.class,
                    SnakeFragment.class,
                    AlphabetSoupFragment.class,
                    ProfitestFragment.class
            };
        } else {
            myClasses = new Class<?>[]{
                    MemoryFragment.class,
                    AlphabetSoupFragment.class,
                    ProfitestFragment.class
            };
        }

        // Action bar titles indexed by curgamenum. Below Honeycomb the array has three entries, so
        // the same index names a different game there; the order must match descriptionList in the
        // help handler.
        String[] namePadeji;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            namePadeji = new String[]{
                    getResources().getString(R.string.memory),
                    getResources().getString(R.string.word_combinator),
                    getResources().getString(R.string.snake),
                    getResources().getString(R.string.alphabet_soup),
                    getResources().getString(R.string.profi_test)
            };
        } else {
            namePadeji = new String[]{
                    getResources().getString(R.string.memory),
                    getResources().getString(R.string.alphabet_soup),
                    getResources().getString(R.string.profi_test)
            };
        }

        // Used as an index here and again in the help handler; it must be below 5, or below 3
        // before Honeycomb.
        int nomerPadeja = getIntent().getExtras().getInt("curgamenum");

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(namePadeji[nomerPadeja]);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setIcon(R.drawable.ic_arrow_back_white);

        languageTo = getIntent().getExtras().getString("changedLangTo");
        languageFrom = getIntent().getExtras().getString("changedLangFrom");
        // Read as described at the sampleType field.
        sampleType = getIntent().getExtras().getInt("typeofsample");

        // Builds the question lists before any fragment exists, because showGameFragment reads
        // them.
        openDictionaryFlow();

        // On recreation the fragment manager restores the previous fragment, so a new one is added
        // only on a fresh start, even though the lists above are redrawn.
        if (savedInstanceState == null)
            showGameFragment();
    }

    /**
     * Fills the four parallel lists with a new random question set.
     */
    private void openDictionaryFlow() {

        // Entries come from the settings only while the field is null, so a new game reuses them
        // and only redraws.
        if (entries == null) {

            Pair<JSONArray, JSONArray> idsOfAllPairs = SettingsFileHelper.loadSettingsWithFallback(dictionaryName, languageTo, languageFrom);
            entries = SettingsFileHelper.buildVisibleItems(idsOfAllPairs.first, idsOfAllPairs.second, languageTo, languageFrom);
        }

        // All four lists are cleared together so their indexes stay aligned.
        questionPairs.clear();
        wayTranslations.clear();
        translates.clear();
        prefixes.clear();

        int amountOfQuestions;
        if (!ScreenLayoutUtils.isTablet())
            amountOfQuestions = 6;
        else amountOfQuestions = 12;

        boolean pairWithVariousTranslations;

        // With more entries than questions, random entries are drawn until the quota is met (6 on
        // phones, 12 on tablets). Each entry is drawn at most once, so if too many are rejected as
        // duplicates the game gets fewer questions. With the quota or fewer, every entry is used
        // once, so the game can get fewer questions than the quota.
        if (entries.size()>amountOfQuestions) {
            // Indexes not yet drawn. Removing each drawn index ensures no entry is drawn twice,
            // and the loop ends once every entry has been tried.
            List<Integer> candidates = new ArrayList<Integer>();
            for (int c = 0; c < entries.size(); c++) {
                candidates.add(c);
            }
            while (questionPairs.size() < amountOfQuestions && !candidates.isEmpty()) {
                // Math.random() times the size, truncated, gives an index from 0 to size-1 (size 5
                // gives 0 to 4). The int argument selects List.remove(int), which returns the
                // removed element instead of removing by value.
                int num_of_random_entry = candidates.remove((int) (Math.random() * candidates.size()));

                if (sampleType == 0) {
                    pairWithVariousTranslations = false;
                    // The entry is rejected if any of its translations already forms a stored
                    // (headword, translation) pair and isDuplicatePair finds a stored question
                    // with the same headword and example. Mode 0 checks only this order.
                    for (int i = 0; i < entries.get(num_of_random_entry).getTranslations().size(); i++) {
                        if (questionPairs.contains(new Pair(entries.get(num_of_random_entry).getHeadword(), entries.get(num_of_random_entry).getTranslations().get(i))) && isDuplicatePair(entries.get(num_of_random_entry))) {
                            pairWithVariousTranslations = true;
                        }
                    }
                    if (!pairWithVariousTranslations) {
                        // An entry with no translations gives index 0, and get then throws
                        // IndexOutOfBoundsException.
                        int num_of_random_trans = (int) (Math.random() * entries.get(num_of_random_entry).getTranslations().size());
                        questionPairs.add(new Pair(entries.get(num_of_random_entry).getHeadword(), entries.get(num_of_random_entry).getTranslations().get(num_of_random_trans)));
                        translates.add((ArrayList) entries.get(num_of_random_entry).getTranslations());
                        wayTranslations.add(false);
                        prefixes.add(entries.get(num_of_random_entry).getExample());
                    }
                } else if (sampleType == 1) {
                    // Coin flip per drawn entry: 0 stores headword to translation, 1 stores
                    // translation to headword.
                    if (random.nextInt(2) == 0) {
                        pairWithVariousTranslations = false;
                        for (int i = 0; i < entries.get(num_of_random_entry).getTranslations().size(); i++) {
                            // Checks both pair orders, since earlier questions in mode 1 may be
                            // stored either way; the trailing OR keeps a true found on an earlier
                            // translation.
                            pairWithVariousTranslations = (questionPairs.contains(new Pair(entries.get(num_of_random_entry).getHeadword(), entries.get(num_of_random_entry).getTranslations().get(i))) && isDuplicatePair(entries.get(num_of_random_entry)) || questionPairs.contains(new Pair(entries.get(num_of_random_entry).getTranslations().get(i), entries.get(num_of_random_entry).getHeadword())) && isDuplicatePair(entries.get(num_of_random_entry))) || pairWithVariousTranslations;
                        }
                        if (!pairWithVariousTranslations) {
                            int num_of_random_trans = (int) (Math.random() * entries.get(num_of_random_entry).getTranslations().size());
                            questionPairs.add(new Pair(entries.get(num_of_random_entry).getHeadword(), entries.get(num_of_random_entry).getTranslations().get(num_of_random_trans)));
                            translates.add((ArrayList) entries.get(num_of_random_entry).getTranslations());
                            wayTranslations.add(false);
                            prefixes.add(entries.get(num_of_random_entry).getExample());
                        }
                    } else {
                        pairWithVariousTranslations = false;
                        for (int i = 0; i < entries.get(num_of_random_entry).getTranslations().size(); i++) {
                            pairWithVariousTranslations = (questionPairs.contains(new Pair(entries.get(num_of_random_entry).getHeadword(), entries.get(num_of_random_entry).getTranslations().get(i))) && isDuplicatePair(entries.get(num_of_random_entry)) || questionPairs.contains(new Pair(entries.get(num_of_random_entry).getTranslations().get(i), entries.get(num_of_random_entry).getHeadword())) && isDuplicatePair(entries.get(num_of_random_entry))) || pairWithVariousTranslations;
                        }
                        if (!pairWithVariousTranslations) {
                            int num_of_random_trans = (int) (Math.random() * entries.get(num_of_random_entry).getTranslations().size());
                            // Reversed pair: the translation becomes the question and the headword
                            // the answer, flagged true in wayTranslations.
                            questionPairs.add(new Pair(entries.get(num_of_random_entry).getTranslations().get(num_of_random_trans), entries.get(num_of_random_entry).getHeadword()));
                            translates.add((ArrayList) entries.get(num_of_random_entry).getTranslations());
                            wayTranslations.add(true);
                            prefixes.add(entries.get(num_of_random_entry).getExample());
                        }
                    }
                } else {
                    pairWithVariousTranslations = false;
                    for (int i = 0; i < entries.get(num_of_random_entry).getTranslations().size(); i++) {
                        // Same two-order check as mode 1, although this mode stores only reversed
                        // pairs.
                        pairWithVariousTranslations = questionPairs.contains(new Pair(entries.get(num_of_random_entry).getHeadword(), entries.get(num_of_random_entry).getTranslations().get(i))) && isDuplicatePair(entries.get(num_of_random_entry)) || questionPairs.contains(new Pair(entries.get(num_of_random_entry).getTranslations().get(i), entries.get(num_of_random_entry).getHeadword())) && isDuplicatePair(entries.get(num_of_random_entry)) || pairWithVariousTranslations;
                    }
                    if (!pairWithVariousTranslations) {
                        int num_of_random_trans = (int) (Math.random() * entries.get(num_of_random_entry).getTranslations().size());
                        questionPairs.add(new Pair(entries.get(num_of_random_entry).getTranslations().get(num_of_random_trans), entries.get(num_of_random_entry).getHeadword()));
                        translates.add((ArrayList) entries.get(num_of_random_entry).getTranslations());
                        wayTranslations.add(true);
                        prefixes.add(entries.get(num_of_random_entry).getExample());
                    }
                }
            }
        } else {
            // Too few entries for a draw: every entry becomes one question in list order, without
            // the duplicate check. An empty entry list leaves all four lists empty.
            for (WordEntry entry : entries) {
                if (sampleType == 0) {
                    int pos_trans = (int) (Math.random() * entry.getTranslations().size());
                    questionPairs.add(new Pair(entry.getHeadword(), entry.getTranslations().get(pos_trans)));
                    translates.add((ArrayList) entry.getTranslations());
                    wayTranslations.add(false);
                    prefixes.add(entry.getExample());
                } else if (sampleType == 1) {
                    // The translation index is chosen before the coin flip, so both directions use
                    // the same draw.
                    int pos_trans = (int) (Math.random() * entry.getTranslations().size());

                    if (random.nextInt(2) == 0) {
                        questionPairs.add(new Pair(entry.getHeadword(), entry.getTranslations().get(pos_trans)));
                        translates.add((ArrayList) entry.getTranslations());
                        wayTranslations.add(false);
                        prefixes.add(entry.getExample());
                    } else {
                        questionPairs.add(new Pair(entry.getTranslations().get(pos_trans), entry.getHeadword()));
                        List translations = new ArrayList();
                        translations.add(entry.getHeadword());
                        // Stores the entry's own translation list, as every other branch does.
                        translates.add((ArrayList) entry.getTranslations());
                        wayTranslations.add(true);
                        prefixes.add(entry.getExample());
                    }
                } else {
                    int pos_trans = (int) (Math.random() * entry.getTranslations().size());
                    questionPairs.add(new Pair(entry.getTranslations().get(pos_trans), entry.getHeadword()));
                    translates.add((ArrayList) entry.getTranslations());
                    wayTranslations.add(true);
                    prefixes.add(entry.getExample());
                }
            }
        }
    }
    /**
     * Reports whether a stored question already came from an entry with this headword and example.
     * For each index it appends prefixes[i] to either side of questionPairs[i] and compares the
     * result with headword plus example. Checking both sides covers reversed pairs, where the
     * headword is second. For example, headword "cat" with example "a pet" gives "cata pet", which
     * matches a stored pair holding "cat" on either side with prefix "a pet".
     */
    private boolean isDuplicatePair(WordEntry wordEntry) {
        boolean contain = false;

        // Bounded by prefixes.size(), which equals questionPairs.size() because the lists grow
        // together.
        for (int i = 0; i < prefixes.size(); i++) {
            if (((String) ((Pair) questionPairs.get(i)).first + (String) prefixes.get(i)).equals(wordEntry.getHeadword() + wordEntry.getExample()) || ((String) ((Pair) questionPairs.get(i)).second + (String) prefixes.get(i)).equals(wordEntry.getHeadword() + wordEntry.getExample())) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * Hands the current question set to a new game fragment, replacing whatever fragment the
     * container holds.
     */
    private void showGameFragment() {
        // Requires at least one pair: Random.nextInt(0) throws IllegalArgumentException, which
        // happens when the entry list is empty.
        int randomPairNum = random.nextInt(questionPairs.size());
        Pair<String, String> pair = (Pair<String, String>) questionPairs.get(randomPairNum);

        Bundle bundle = new Bundle();
        bundle.putString("question", pair.first);
        bundle.putString("answer", pair.second);

        // Questions and answers keep questionPairs order, so index i lines up with translates,
        // prefixes and waytranslations in the same bundle.
        String[] answers = new String[questionPairs.size()];
        String[] questions = new String[questionPairs.size()];

        for (int i = 0; i < questionPairs.size(); i++) {
            answers[i] = (String) ((Pair) questionPairs.get(i)).second;
            questions[i] = (String) ((Pair) questionPairs.get(i)).first;
        }
        bundle.putSerializable("questions", questions);
        bundle.putSerializable("answers", answers);
        // ArrayList implements Serializable, which lets these lists be stored as bundle values.
        bundle.putSerializable("translates", translates);
        bundle.putSerializable("prefixes", prefixes);
        bundle.putSerializable("waytranslations", wayTranslations);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Fully qualified name of the game fragment class, supplied by the launching intent.
        String className = extras.getString("gameClass");

        Fragment fragment = null;
        try {
            // Needs a public no-argument constructor. A missing class, a failed instantiation, or
            // a class that is not a support Fragment leaves fragment null.
            fragment = (Fragment) Class.forName(className).newInstance();
        } catch (ClassCastException | InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Turns any of those reflection failures into one IllegalArgumentException after printing
        // the cause.
        if (fragment == null) {
            throw new IllegalArgumentException("fragment class name not found");
        }
        fragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // replace removes any fragment already in the container, which lets a new game swap out
        // the running one.
        ft.replace(R.id.fragment_pons_game, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        newGameMenuItem = menu.findItem(R.id.action_new_game);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus; the resulting exception is
            // swallowed so the menu still opens.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignore) {
        }


        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_new_game:
                // Redraws questions from the cached entries, then swaps in a fresh fragment; this
                // order matters because showGameFragment reads the lists.
                openDictionaryFlow();
                showGameFragment();
                return true;
            case android.R.id.home: {
                // finish only schedules the close, so the keyboard hiding and the steps below
                // still run in this call.
                finish();
                try {
                    // Hide keyboard when going left
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ignore) {
                }
                // Publishes the selected view mode through the static field, where it remains
                // readable after this activity closes.
                settingsResult = ViewMode.selectedMode;
                // Called right after finish so the slide-right animation applies to this exit.
                overridePendingTransition(R.anim.settings_slide_right_in, R.anim.settings_slide_right_out);
                return true;
            }
            case R.id.action_help: {
                try {
                    // Hide keyboard when going help
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ignore) {
                }

                // Same index as the title, so descriptionList keeps the namePadeji order in both
                // SDK branches.
                int gameNumber = getIntent().getExtras().getInt("curgamenum");
                List<Integer> descriptionList;
                descriptionList = new ArrayList<Integer>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    descriptionList.add(R.string.description_memo);
                    descriptionList.add(R.string.description_combinator);
                    descriptionList.add(R.string.description_snake);
                    descriptionList.add(R.string.description_alphabetsoap);
                    descriptionList.add(R.string.description_profitest);
                } else {
                    descriptionList.add(R.string.description_memo);
                    descriptionList.add(R.string.description_alphabetsoap);
                    descriptionList.add(R.string.description_profitest);
                }
                // Maps placeholders in the help HTML to inline drawables, each paired with a
                // transparent color resource.
                Map<String, Pair<Integer, Integer>> placeHolderToDrawableId = new HashMap<>();
                placeHolderToDrawableId.put("$Restart$", new Pair<Integer, Integer>(
                        R.drawable.new_game_green, android.R.color.transparent));
                placeHolderToDrawableId.put("$Check$", new Pair<Integer, Integer>(
                        R.drawable.check_mark_for_disabled_btn, android.R.color.transparent));
                placeHolderToDrawableId.put("$Solution$", new Pair<Integer, Integer>(
                        R.drawable.puzzle_icon, android.R.color.transparent));

                // Image size is 1.3 times the dialog font size in integer pixels: a 20 px font
                // gives 20*13/10 = 26 px.
                Spanned explanation = AppUtils.fromHtmlWithImages(this, descriptionList.get(gameNumber),
                        getResources().getDimensionPixelSize(R.dimen.dialog_font_size) * 13 / 10, placeHolderToDrawableId);
                CommonDialog.create(this, new DialogBuilder()
                        .setMessage(explanation).setTitle(getString(R.string.flashcard_dialog_what_to_do)).setButtons(DialogButton.okOnly())).show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
