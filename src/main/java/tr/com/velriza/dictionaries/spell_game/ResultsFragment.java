/*
 * onCreate reads the finished round's arrays from the fragment arguments. showResults builds one
 * row per expected answer and runs again on every resume. The statistics store and the favourites
 * table are opened in onResume and closed in onPause. showResults and the toggle listeners use
 * them, so they are valid only while the fragment is resumed. Each row turns its answer into a
 * dictionary item through buildItem; a row without an item shows the decoded text and no toggles.
 * The footer shows the correct count and the round time, plus a Restart button gated on the custom
 * game type.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Language;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.SpellStatisticsStore;
import com.evrivo.core.folders.WordList;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;

/**
 * End of a spelling round: one line per word with the expected word, the player's answer and
 * whether it was right, wrong or skipped, plus toggles that put the word on the spelling list
 * or in the favourites. Restart plays a new round. The arguments are the PlayFragment's saved
 * state ("answers", "markerStates", "userAnswers", "chronoDelta", ...).
 */
public class ResultsFragment extends Fragment
{
    /**
     * Opened in onResume and closed in onPause. The toggle listeners receive this fragment and
     * reach the store and favourites through these fields.
     */
    SpellStatisticsStore statisticsStore;
    FavoritesTable       favorites;
    GameActivity         gameActivity;
    /**
     * Set again on every showResults; enabled only when a new round can start.
     */
    View                 restartButton;

    /**
     * Index i of expectedAnswers, userAnswers and markerStates describes the same word. The loop
     * runs over expectedAnswers.length, so markerStates, and userAnswers when present, must be at
     * least that long.
     */
    private String[] expectedAnswers;
    private String[] userAnswers;
    private int[]    markerStates;
    /**
     * Round time in milliseconds, shown as mm:ss.
     */
    private long     chronoDelta;

    public ResultsFragment()
    {
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host activity to be a GameActivity.
        gameActivity = (GameActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        expectedAnswers = args.getStringArray("answers");
        userAnswers = args.getStringArray("userAnswers");
        markerStates = args.getIntArray("markerStates");
        chronoDelta = args.getLong("chronoDelta");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.spelling_game_results, container, false);
    }

    /**
     * The store and the favourites are open while the screen is resumed, so the lines and their
     * toggles are rebuilt on each resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        statisticsStore = new SpellStatisticsStore(getActivity()).open();
        favorites = (FavoritesTable) new FavoritesTable(getActivity()).open();
        showResults(getView());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        statisticsStore.close();
        favorites.closeConnector();
    }

    private void showResults(View view)
    {
        Dictionary dictionary = GameUtils.getDictionary(GameActivity.changedLanguage);
        LinearLayout lines = (LinearLayout) view.findViewById(R.id.spelling_game_results_list);
        // Cleared first, so a repeated resume does not add the rows twice.
        lines.removeAllViews();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        int correctCount = 0;

        for (int i = 0; i < expectedAnswers.length; i++)
        {
            View line = inflater.inflate(R.layout.spelling_game_results_line, lines, false);
            WordItem item = buildItem(dictionary, expectedAnswers[i]);
            // A marker in neither set counts as skipped: it adds nothing to the correct count,
            // gets the third image level and no spelling toggle.
            boolean correct = PlayFragment.correctMarkers.contains(markerStates[i]);
            boolean wrong = PlayFragment.wrongMarkers.contains(markerStates[i]);
            if (correct)
            {
                correctCount++;
            }

            ((TextView) line.findViewById(R.id.word_name)).setText(item != null
                    ? GameUtils.getWordText(item, dictionary) : WordList.decodeFirst(expectedAnswers[i]));
            // A missing answers array, or a missing entry in it, shows an empty answer.
            String userAnswer = userAnswers != null && userAnswers[i] != null ? userAnswers[i] : "";
            ((TextView) line.findViewById(R.id.user_answer)).setText(userAnswer);
            // Marker levels of the play screen: a middle-word level shows right, wrong or skipped.
            ((ImageView) line.findViewById(R.id.result_marker)).setImageLevel(correct ? 0 : wrong ? 6 : 9);

            ImageView spellingIcon = (ImageView) line.findViewById(R.id.spelling_toggle);
            ImageView favoriteIcon = (ImageView) line.findViewById(R.id.favorite_toggle);
            if (item == null)
            {
                spellingIcon.setVisibility(View.INVISIBLE);
                favoriteIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                // Only answered words have a statistics row that the spelling toggle can change.
                if (correct || wrong)
                {
                    spellingIcon.setImageResource(statisticsStore.isSelected(item)
                            ? R.drawable.spelling_remove : R.drawable.spelling_add);
                    spellingIcon.setOnClickListener(new SpellingToggleListener(this, item, spellingIcon));
                }
                else
                {
                    spellingIcon.setVisibility(View.INVISIBLE);
                }
                favoriteIcon.setImageResource(favorites.isItemInRoot(item)
                        ? R.drawable.icn_add_favorites_dis : R.drawable.icn_add_favorites);
                favoriteIcon.setOnClickListener(new FavoriteToggleListener(this, item, favoriteIcon));
            }
            lines.addView(line);
        }

        // Example: a chronoDelta of 125400 gives 125 seconds, shown as "02:05". With 7 of 10
        // correct the line reads "7/10   02:05".
        long seconds = chronoDelta / 1000;
        ((TextView) view.findViewById(R.id.spelling_game_results_score)).setText(
                correctCount + "/" + expectedAnswers.length + "   "
                        + String.format("%02d:%02d", seconds / 60, seconds % 60));

        restartButton = view.findViewById(R.id.spelling_game_restart_button);
        restartButton.setOnClickListener(new RestartGameClickListener(this));
        // A custom round is made of the marked words, so it needs at least one to restart.
        int selectedCount = statisticsStore.countSelected(GameActivity.changedLanguage);
        // Outside the custom game type the button is always enabled. Inside it, a zero count of
        // marked words disables the button and dims it to 0.3 alpha.
        restartButton.setEnabled(selectedCount != 0 || !GameActivity.isCustomGameType);
        GameUtils.setViewAlpha(restartButton, (selectedCount == 0 && GameActivity.isCustomGameType) ? 0.3F : 1.0F);
    }

    /**
     * The word item the play screen recorded for an expected answer, built the same way.
     */
    private static WordItem buildItem(Dictionary dictionary, String expectedAnswer)
    {
        List<String> answers = new ArrayList<String>();
        answers.addAll(WordList.decodeFields(expectedAnswer));
        WordItem item;
        // For languages in the engine's marked-language set, the item is found by index from the
        // decoded fields. For any other language it is built straight from the stored answer text.
        if (JNIEngine.markedLanguages.contains(Language.fromCode(GameActivity.changedLanguage)))
        {
            item = dictionary.buildItemWithOptions(null, GameUtils.findWordIndex(dictionary, answers, true), false, false);
        }
        else
        {
            item = dictionary.buildItemWithOptions(expectedAnswer, -1, false, false);
        }
        if (item != null)
        {
            // The item's word is replaced by its headword before it is returned. A null item is
            // returned unchanged, and the caller then hides the row's toggles.
            item.setWord(GameUtils.getHeadword(item, dictionary));
        }
        return item;
    }
}
