/*
 * Hosts the spelling game: onCreate reads the game type, language and question count from the
 * launching intent, resolves the dictionary direction and the matching RandomWordPicker, picks the
 * words and hands them to a new PlayFragment in a Bundle. The static fields hold the current
 * game's settings and are overwritten by each onCreate; PlayFragment reads them directly, for
 * example GameActivity.changedLanguage. Back and Up both go through onBackPressed, which asks for
 * confirmation while a PlayFragment is shown and otherwise closes the screen. The new-game menu
 * item restarts the activity with the same intent.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Language;
import com.evrivo.wrappers.engine.Alphabet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.ExitSpellGameDialog;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.engine.RandomWordPicker;
import tr.com.velriza.dictionaries.pons_games.game_settings.ViewMode;

public class GameActivity extends ActionBarActivity
{

    /**
     * Set to ViewMode.currentMode when the activity is closed from a fragment other than
     * PlayFragment in onBackPressed.
     */
    public static int lastGameState;

    public static int    selectedDictionaryId;
    public static int    questionCount;
    public static String changedLanguage;

    public static boolean isCustomGameType;
    /**
     * Intent extra keys under which onCreate reads the language code and the custom-game flag.
     */
    private String        changedLanguageExtra = "changedLang";
    private String        gameTypeExtra        = "game_type";
    private boolean       dictionaryMissing;

    /**
     * Word source for the chosen language, set in onCreate; PlayFragment uses its engine to play
     * each word.
     */
    public RandomWordPicker              dictionaryItem;
    /**
     * Filled by pickWords: first is the word to spell, second is the sound parameter passed to
     * PlayFragment under soundparam.
     */
    private ArrayList<Pair<String, Integer>> questionPairs  = new ArrayList<Pair<String, Integer>>();
    /**
     * Word counts handed to pickWords: 3, 3 and 4 for a normal game (10 words in all), or the
     * single requested count for a custom game.
     */
    private ArrayList<Integer>               questionCounts = new ArrayList<Integer>();
    private Random                           random         = new Random();
    /**
     * Sized to questionCount and filled from the second value of each question pair, by index.
     */
    private int[]                            soundParams;

    @Override
    public void onBackPressed()
    {
        // getCurrentFocus returns null when no view has focus; the resulting exception is
        // swallowed so the back handling below still runs.
        try
        {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
        }
        // Only the first fragment is inspected; while a PlayFragment is shown, leaving needs
        // confirmation through the exit dialog instead of closing at once.
        Fragment f = getSupportFragmentManager().getFragments().get(0);

        if (f instanceof PlayFragment)
        {
            Dialog diag = new ExitSpellGameDialog(this);
            diag.setCancelable(true);

            diag.show();

        }
        else
        {
            // From any other fragment, such as the results, the activity closes with a slide-right
            // animation.
            this.finish();
            lastGameState = ViewMode.currentMode;
            this.overridePendingTransition(R.anim.settings_slide_right_in, R.anim.settings_slide_right_out);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().show();

        Intent intent = getIntent();
        isCustomGameType = intent.getBooleanExtra(gameTypeExtra, false);
        changedLanguage = intent.getStringExtra(changedLanguageExtra);
        // Only a custom game honours the countquestions extra (default 10); a normal game always
        // has 10 questions, matching the 3 + 3 + 4 groups below.
        questionCount = isCustomGameType
                ? intent.getIntExtra("countquestions", 10)
                : 10;
        soundParams = new int[questionCount];
        Dictionary dictionary = LaunchApplication.getInstance().getEngineController().getDefaultDictionary();
        // Chinese is played through the pinyin alternate alphabet; other languages select the
        // dictionary direction by language code. changedLanguage must be non-null here, or equals
        // throws.
        selectedDictionaryId = changedLanguage.equals(Language.Chinese.code)
                ? dictionary.findAlternateAlphabetIndex(Alphabet.EAlphabet_Chin_Pinyin)
                : LaunchApplication.getInstance().getEngineController().getDefaultDictionary()
                        .selectDirectionByName(changedLanguage);

        LayoutInflater inflater = getLayoutInflater();
        View rootView = inflater.inflate(R.layout.fragment_layout, null);
        setContentView(rootView);
        ScreenLayoutUtils.applySpacerWeights(this, ScreenLayoutUtils.isTablet()
                ? R.dimen.left_right_spacer_weight_twopanes
                : R.dimen.left_right_spacer_weight_center);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setIcon(LaunchApplication.getCurrentProduct().getRootIconId());
        getSupportActionBar().setTitle(AnalyticsEvent.SPELLING_GAME.titleFor());
        getSupportActionBar().setSubtitle(null);

        dictionaryMissing = DictionaryType.findGame(LaunchApplication.getCurrentProduct(), changedLanguage) == null;
        // Scans every picker and keeps the last one whose language matches; for Chinese the result
        // is replaced just below by a newly built picker.
        Iterator<RandomWordPicker> iterator = LaunchApplication.getInstance().getEngineController()
                .getEngine().getPickers().iterator();
        while (iterator.hasNext())
        {
            RandomWordPicker dictItem = iterator.next();

            if (dictItem.getLanguage().equals(changedLanguage))
            {
                dictionaryItem = dictItem;
            }
        }

        if (changedLanguage.equals(Language.Chinese.code))
        {
            dictionaryItem = new RandomWordPicker(Language.Chinese.code, this, true);
        }

        // Without a picker or its engine no words can be picked or played, so the activity closes.
        if (dictionaryItem == null || dictionaryItem.getEngine() == null)
        {
            finish();
        }
        else
        {
            // normal game
            if (!isCustomGameType)
            {
                questionCounts.add(3);
                questionCounts.add(3);
                questionCounts.add(4);
            }
            // custom game
            else
            {
                questionCounts.add(questionCount);
            }

            questionPairs.addAll(dictionaryItem.pickWords(this, questionCounts, isCustomGameType));

            // On recreation the fragment manager restores the existing PlayFragment with its own
            // saved state, so a new one is built only on first creation; the words picked above
            // are then not passed on.
            if (savedInstanceState == null)
            {
                Bundle bundle = new Bundle();
                LaunchApplication.getInstance().getAnalytics().trackEvent("SPELLING_GAME_START", changedLanguage);

                // question and answer hold the same word, since the player hears it and must spell
                // it. This single random pair is separate from the full lists built below.
                Pair<String, Integer> onePair = questionPairs.get(random.nextInt(questionPairs.size()));

                bundle.putString("question", onePair.first);
                bundle.putString("answer", onePair.first);
                bundle.putString("changedlang", changedLanguage);

                // Parallel arrays indexed by question: PlayFragment reads answers and soundparam,
                // so index i in both refers to the same word.
                String[] questions = new String[questionPairs.size()];
                String[] answers = new String[questionPairs.size()];
                for (int i = 0; i < questionPairs.size(); i++)
                {
                    questions[i] = questionPairs.get(i).first;
                    answers[i] = questionPairs.get(i).first;

                    soundParams[i] = questionPairs.get(i).second;
                }

                bundle.putStringArray("questions", questions);
                bundle.putStringArray("answers", answers);
                bundle.putIntArray("soundparam", soundParams);

                Fragment fragment = new PlayFragment();
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_parent, fragment).commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;

            // Starts a fresh copy of this activity with the same intent extras and closes this
            // one, which picks a new random word set.
            case R.id.action_new_game:
                startActivity(getIntent());
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    @Override
    protected void onPause()
    {
        // Uses the decor view's window token, which exists even when no view has focus.
        super.onPause();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

}
