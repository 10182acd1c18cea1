package tr.com.velriza.dictionaries.spell_game;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivo.core.WordItem;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.SpellStatisticsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.flashcard.ScoreColor;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;

public final class WordStatsAdapter extends ArrayAdapter {

    private StatisticsActivity activity;
    private LayoutInflater inflater;
    private FavoritesTable favorites;
    private String language;

    /**
     * A constructor which builds the list from statistics records, sorted by the comparator.
     *
     * @param statisticsActivity - an activity for inflating views.
     * @param favoritesTable - a table containing saved words.
     * @param language - the user-selected language to practice.
     * @param records - the spelling statistics for the selected language.
     * @param comparator - a comparator for the sort mode.
     */
    private WordStatsAdapter(StatisticsActivity statisticsActivity, FavoritesTable favoritesTable, String language,
                             Cursor records, WordStatsComparator comparator)
    {
        // The records are read and sorted before the superclass holds them, so the list starts out
        // in the requested order.
        super(statisticsActivity, R.layout.spell_game_settings_worditem, sortedItems(records, comparator));

        this.activity = statisticsActivity;
        // The inflater comes from the activity, so rows use the activity's theme.
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        this.favorites = favoritesTable;
        this.language = language;
    }

    /**
     * A shorter constructor which fetches records with the specified language, and sorts them by a sort mode.
     *
     * @param activity a context for inflating views
     * @param stats a store of combined spelling statistics and marking (for toggle selection)
     * @param favorites a table of user-saved words
     * @param language the language being practiced for spelling
     * @param sortMode a sort mode (alphabetical or by accuracy)
     */
    WordStatsAdapter(StatisticsActivity activity, SpellStatisticsStore stats, FavoritesTable favorites, String language, int sortMode)
    {
        // Double quotes in the language are doubled so the value stays inside one SQL string
        // literal; a null language becomes the text "null".
        this(activity, favorites, language,
            stats.queryStatistics("language=\"" + String.valueOf(language).replace("\"", "\"\"") + '"', 0),
            new WordStatsComparator(GameUtils.getDictionary(language), sortMode));
    }

    /**
     * Copies every cursor row into a WordStat list, closes the cursor, then sorts the list.
     */
    private static ArrayList sortedItems(Cursor statisticsRecords, Comparator comparator)
    {
        ArrayList records = new ArrayList();
        while (statisticsRecords.moveToNext()) {
            records.add(SpellStatisticsStore.cursorToRecord(statisticsRecords));
        }

        // The cursor is closed once all rows are copied; the adapter keeps only the list.
        statisticsRecords.close();

        // Sort the records based on criteria.
        Collections.sort(records, comparator);
        return records;
    }

    private void bindView(View view, Context context, int position)
    {
        WordStat record = (WordStat) getItem(position);
        // The position indexes the adapter's sorted list, so the activity's lookup must follow
        // that same order.
        WordItem item = activity.getWordItem(position, false);

        WordViewHolder holder = (WordViewHolder) view.getTag();

        // Set the item texts.
        String wordText = item == null ? null : GameUtils.getWordText(item, GameUtils.getDictionary(language));
        holder.wordName.setText(wordText == null ? "" : wordText.toLowerCase());
        // Accuracy is a whole percentage from 0 to 100, for example "75%".
        holder.wordAccuracy.setText(String.format("%d%%", record.accuracy));
        holder.wordAccuracy.setTextColor(ScoreColor.getScoreColor(context, record.accuracy));

        // Handle the optional secondary text.
        String secondary = item == null ? null : item.getSecondary();
        holder.wordNameSecondary.setVisibility(secondary == null ? View.GONE : View.VISIBLE);
        if (secondary != null) holder.wordNameSecondary.setText(secondary.toLowerCase());

        // Handle the selected toggle-state for each item.
        holder.selectMarker.setVisibility(record.marked ? View.VISIBLE : View.INVISIBLE);


        // Set background
        int backgroundId = item != null && favorites.isItemInRoot(item) ? R.color.list_item_active : android.R.color.transparent;
        // Favorite words get the active background; the rest are transparent.
        view.setBackgroundColor(activity.getResources().getColor(backgroundId));
    }


    /**
     * Sorts the current instance by a particular sort mode.
     *
     * @param sortMode - the order of sort
     */
    public final void sortBy(int sortMode) {
        // Re-sorts the existing items in place without querying the store again.
        sort(new WordStatsComparator(GameUtils.getDictionary(language), sortMode));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Child views are looked up once per new row and reused through the holder tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.spell_game_settings_worditem, parent, false);

            // Cache the child views in a holder.
            WordViewHolder holder = new WordViewHolder();
            holder.wordName = (TextView) convertView.findViewById(R.id.word_name);
            holder.wordAccuracy = (TextView) convertView.findViewById(R.id.word_accuracy);
            holder.wordNameSecondary = (TextView) convertView.findViewById(R.id.word_name_secondary);
            holder.selectMarker = (ImageView) convertView.findViewById(R.id.select_marker);

            convertView.setTag(holder);
            bindView(convertView, activity, position);
        }

        else
        {
            bindView(convertView, activity, position);
        }

        return convertView;
    }
}
