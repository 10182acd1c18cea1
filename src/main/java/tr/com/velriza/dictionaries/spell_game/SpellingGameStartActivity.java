/*
 * Opens the spelling statistics store for the activity's whole lifetime and takes the product's
 * two languages in source, target order. showLanguages builds one row per language and keeps three
 * lists aligned by index: languages, languageEnabled and languageViews. Only playable rows get a
 * click listener, and the selection is restored by clicking a row in code. updateStartButton then
 * decides Start from the selected language, the checked game type and the count of marked words.
 * The listener classes receive the activity and reach its state through package-level fields and
 * the static helpers.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.folders.SpellStatisticsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;

/**
 * Start screen of the spelling game: the two languages of the current product, each playable when
 * its game sounds are present (the info button of a row offers the download or the purchase), the
 * choice between all words and only the words marked in the statistics, Start and Statistics.
 */
public class SpellingGameStartActivity extends ActionBarActivity
{
    /**
     * Set once a download error was shown, so a failing download reports it only once.
     */
    public static boolean downloadErrorShown;

    /**
     * Index 0 is the product's source language and index 1 its target; languageEnabled and
     * languageViews follow the same order.
     */
    List                 languages       = new ArrayList();
    /**
     * One Boolean per language, rebuilt by showLanguages.
     */
    List                 languageEnabled = new ArrayList();
    /**
     * Null until a playable row is selected, and reset to null when no language is playable.
     * indexOf(null) then gives -1, which updateStartButton treats as no language.
     */
    String               selectedLanguage;
    SpellStatisticsStore statisticsStore;
    /**
     * A round of marked words needs at least this many of them.
     */
    int                  minQuestionCount = 1;
    RadioGroup           gameTypeGroup;
    /**
     * Written only through setAllSelected, together with the checked radio button.
     */
    boolean              changedWordsOnly;

    private View startButton;
    private List languageViews = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spell_settings_lay);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AnalyticsEvent.SPELLING_GAME.titleFor());

        // Open from here until onDestroy; updateStartButton counts marked words through it.
        statisticsStore = new SpellStatisticsStore(this).open();

        Dictionary2 product = LaunchApplication.getCurrentProduct();
        languages.add(product.langFrom);
        languages.add(product.langTo);

        gameTypeGroup = (RadioGroup) findViewById(R.id.game_type_group);
        findViewById(R.id.all_words).setOnClickListener(new StartGameClickListener(this));
        findViewById(R.id.changed_words).setOnClickListener(new FilterClickListener(this));
        startButton = findViewById(R.id.start_game_button);
        startButton.setOnClickListener(new GameStartClickListener(this));
        findViewById(R.id.statistics_button).setOnClickListener(new StatisticsClickListener(this));

        // Must run after startButton and gameTypeGroup are set, because selecting a language calls
        // updateStartButton, which reads both.
        showLanguages();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The marks may have changed in the statistics or in a round.
        updateStartButton();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        statisticsStore.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the download listener once game sounds arrived: the languages are checked again.
     */
    public void onSoundsDownloaded()
    {
        showLanguages();
    }

    /**
     * One row per language. A language is playable when the product has its game and the game's
     * data is in the assets or downloaded.
     */
    private void showLanguages()
    {
        Dictionary2 product = LaunchApplication.getCurrentProduct();
        LinearLayout languagesLayout = (LinearLayout) findViewById(R.id.spelling_languages);
        // Everything is rebuilt from scratch, so a second call, such as after a download, leaves
        // no stale rows or flags.
        languagesLayout.removeAllViews();
        languageViews.clear();
        languageEnabled.clear();
        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < languages.size(); i++)
        {
            String language = (String) languages.get(i);
            DictionaryType game = DictionaryType.findGame(product, language);
            // A language is playable only when the product has a game for it and that game's state
            // is ASSETS or DOWNLOADED. Any other state, or no game at all, disables the row.
            boolean enabled = game != null && DownloadManager.getInstance().getDownloadState(product, game)
                    .isAnyOf(DictionaryStatus.ASSETS, DictionaryStatus.DOWNLOADED);
            languageEnabled.add(Boolean.valueOf(enabled));

            View row = inflater.inflate(R.layout.spell_game_language_item, languagesLayout, false);
            ((TextView) row.findViewById(R.id.language_name)).setText(new Locale(language).getDisplayLanguage());
            View info = row.findViewById(R.id.language_info);
            info.setVisibility(enabled ? View.GONE : View.VISIBLE);
            // The info listener is set even when the button is hidden, and it receives the game as
            // found, which can be null.
            info.setOnClickListener(new DictionaryInfoClickListener(this, game, language));
            row.setEnabled(enabled);
            GameUtils.setViewAlpha(row.findViewById(R.id.language_name), enabled ? 1.0F : 0.3F);
            languagesLayout.addView(row);
            languageViews.add(row);
        }
        // Listeners are attached in a second pass, once every row exists, because each listener
        // gets the whole languageViews list.
        for (int i = 0; i < languageViews.size(); i++)
        {
            if (((Boolean) languageEnabled.get(i)).booleanValue())
            {
                ((View) languageViews.get(i)).setOnClickListener(
                        new LanguageClickListener(this, (String) languages.get(i), languageViews));
            }
        }

        // The selected language stays selected while it is playable, else the first playable one
        // is taken.
        int selected = languages.indexOf(selectedLanguage);
        // Example: if the selected language is at index 1 but its row is now disabled,
        // indexOf(Boolean.TRUE) picks index 0 when that row is playable. With no playable row it
        // gives -1.
        if (selected < 0 || !((Boolean) languageEnabled.get(selected)).booleanValue())
        {
            selected = languageEnabled.indexOf(Boolean.TRUE);
        }
        if (selected >= 0)
        {
            ((View) languageViews.get(selected)).performClick();
        }
        else
        {
            selectedLanguage = null;
            // With no playable language, Start is disabled directly.
            setStartEnabled(this, false);
        }
    }

    /**
     * Start needs a playable selected language and, for a round of marked words, enough marked
     * words in it.
     */
    private void updateStartButton()
    {
        int index = languages.indexOf(selectedLanguage);
        boolean enabled = index >= 0 && ((Boolean) languageEnabled.get(index)).booleanValue();
        // The check reads the radio group, not changedWordsOnly, so it follows what is on screen.
        if (enabled && gameTypeGroup.getCheckedRadioButtonId() == R.id.changed_words)
        {
            // With minQuestionCount at 1, a round of marked words needs at least one marked word
            // in the selected language.
            enabled = statisticsStore.countSelected(selectedLanguage) >= minQuestionCount;
        }
        setStartEnabled(this, enabled);
    }

    static void setStartEnabled(SpellingGameStartActivity activity, boolean enabled)
    {
        activity.startButton.setEnabled(enabled);
        // A disabled Start is also dimmed to 0.3 alpha, the same as the names of disabled
        // languages.
        GameUtils.setViewAlpha(activity.startButton, enabled ? 1.0F : 0.3F);
    }

    /**
     * Chooses between a round of only the marked words (true) and a round of all words.
     */
    static void setAllSelected(SpellingGameStartActivity activity, boolean markedOnly)
    {
        activity.changedWordsOnly = markedOnly;
        activity.gameTypeGroup.check(markedOnly ? R.id.changed_words : R.id.all_words);
    }

    /**
     * Highlights the row of the chosen language and checks whether a round can start with it.
     */
    static void selectLanguage(SpellingGameStartActivity activity, String language, View view)
    {
        activity.selectedLanguage = language;
        // Only the chosen row is coloured here; this method does not touch the other rows'
        // backgrounds.
        view.setBackgroundColor(activity.getResources().getColor(R.color.list_item_active));
        // Start is checked again for the new language.
        activity.updateStartButton();
    }
}
