/*
 * onCreate opens the statistics store and the favourites table, and onDestroy closes them. Both go
 * to WordStatsAdapter together with the language and the sort order. The sort radio group, taps
 * and long taps go to listener classes that receive the activity. Those listeners use its package
 * fields and helpers such as getSortMode and getWordItem. The menu's select-all item switches
 * between marking and clearing, depending on whether the language is fully selected. Toggling
 * every word is handed to ToggleAllTask.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.SortOrder;
import com.evrivo.core.folders.SpellStatisticsStore;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;
import tr.com.velriza.dictionaries.flashcard.ui.FCSettingsFragment;

/**
 * Spelling statistics of one language (extra "changedLang"): the practised words with their
 * accuracy, sorted alphabetically or by accuracy. A tap marks or unmarks a word for the spelling
 * list, a long tap opens the word, and the menu marks or unmarks all words.
 */
public class StatisticsActivity extends ActionBarActivity
{
    WordStatsAdapter     adapter;
    SpellStatisticsStore statisticsStore;
    /**
     * Null when the starting intent lacks the extra. It is passed unchanged to the store, the
     * adapter and the dictionary lookup.
     */
    String               language;

    private FavoritesTable favorites;
    private RadioGroup     sortGroup;
    private ListView       listView;
    /**
     * Set only once the options menu is created; updateToggleLabel writes to it.
     */
    private MenuItem       toggleAllItem;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spelling_game_statistics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        language = getIntent().getStringExtra("changedLang");

        statisticsStore = new SpellStatisticsStore(this).open();
        favorites = (FavoritesTable) new FavoritesTable(this).open();

        sortGroup = (RadioGroup) findViewById(R.id.radio_group_sort);
        listView = (ListView) findViewById(R.id.list);
        // getSortMode reads sortGroup, so the group is looked up first. The adapter starts with
        // the order that is checked at creation.
        adapter = new WordStatsAdapter(this, statisticsStore, favorites, language, getSortMode());
        listView.setAdapter(adapter);
        sortGroup.setOnCheckedChangeListener(new GameModeChangeListener(this));
        listView.setOnItemClickListener(new WordItemClickListener(this));
        listView.setOnItemLongClickListener(new WordItemLongClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        statisticsStore.close();
        favorites.closeConnector();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_spell_stats, menu);
        toggleAllItem = menu.findItem(R.id.select_all);
        // The label reflects the store's state when the menu is created.
        updateToggleLabel(this, statisticsStore.isLanguageFullySelected(language));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.select_all)
        {
            new ToggleAllTask(this).execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The SortOrder value (1-based) of the checked sort button.
     */
    final int getSortMode()
    {
        // Any checked button other than rb_score_sort, or no checked button, sorts by word.
        return sortGroup.getCheckedRadioButtonId() == R.id.rb_score_sort ? SortOrder.SCORE : SortOrder.WORD;
    }

    /**
     * The dictionary item of the word shown at the position, with the word text the statistics
     * store keys it by; store is passed on as the dictionary's "store last item" option.
     */
    final WordItem getWordItem(int position, boolean store)
    {
        WordStat record = (WordStat) adapter.getItem(position);
        Dictionary dictionary = GameUtils.getDictionary(language);
        // Built from the stored word text with no index (-1); a null item is returned unchanged.
        WordItem item = dictionary.buildItemWithOptions(record.word, -1, false, store);
        if (item != null)
        {
            item.setWord(GameUtils.getHeadword(item, dictionary));
        }
        return item;
    }

    /**
     * With every word marked the menu offers to clear the marks, otherwise to mark all.
     */
    static void updateToggleLabel(StatisticsActivity activity, boolean allSelected)
    {
        // Passes the inverse: when every word is selected, the item shows its clearing state.
        FCSettingsFragment.setSelectAllState(activity.toggleAllItem, !allSelected);
    }

    /**
     * Opens the translation of the word.
     */
    static void showWordOptions(StatisticsActivity statisticsActivity, Activity activity, WordItem item)
    {
        AppUtils.startTranslationItem(activity, item);
    }
}
