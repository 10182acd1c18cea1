package tr.com.velriza.dictionaries.spell_game;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evrivo.core.Language;
import com.evrivo.core.WordItem;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;

/**
 * A custom listener for word-rows that shows the word's options when long-clicked,
 * or a message when the word is absent.
 */
final class WordItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final StatisticsActivity activity;

    WordItemLongClickListener(StatisticsActivity statisticsActivity) {
        activity = statisticsActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        // Display only if an item was found.
        WordItem item = activity.getWordItem(position, false);

        // A null item, a negative index or missing word text means the word cannot be shown, so
        // only a toast appears.
        if (item == null || item.getSourceId() < 0
                || GameUtils.getWordText(item, GameUtils.getDictionary(activity.language)) == null)
        {
            Toast.makeText(activity, R.string.absence_word, Toast.LENGTH_SHORT).show();
        }
        else {
            StatisticsActivity.showWordOptions(activity, activity, item);
            activity.adapter.notifyDataSetChanged();
        }

        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }
}
