/*
 * Re-sorts the statistics list by the activity's current sort mode whenever the radio-group
 * selection changes; the checked id itself is not used.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.widget.RadioGroup;

final class GameModeChangeListener implements RadioGroup.OnCheckedChangeListener {

    final StatisticsActivity activity;

    GameModeChangeListener(StatisticsActivity statisticsActivity) {
        activity = statisticsActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        activity.adapter.sortBy(activity.getSortMode());
    }
}
