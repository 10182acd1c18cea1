/*
 * Selects one of the activity's option rows when tapped: the row is highlighted, the others in
 * optionLayouts are reset, and the change-vocabulary view is enabled. It copies the current
 * product's langTo and langFrom into the activity's saved language and vocabulary codes, stores
 * the row index in counterOne, and persists that index in the activity's private preferences under
 * defaultPreferenceKey.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.R;

final class RowSelectListener implements View.OnClickListener
{
    int position;

    final SettingsGamesActivity activity;

    RowSelectListener(final SettingsGamesActivity activity, final int count)
    {
        this.activity = activity;
        position = count;
    }

    @Override
    public final void onClick(final View view)
    {
        view.setBackgroundColor(Color.parseColor("#B4E7C1"));

        for (int i = 0; i < activity.optionLayouts.size(); i++)
        {
            // The tapped row is skipped by index, so optionLayouts must list rows in the order
            // their positions were assigned.
            if (i != position)
            {
                ((View) activity.optionLayouts.get(i)).setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }

        ((TextView) activity.findViewById(R.id.settings_change_own_vocabulary)).setEnabled(true);
        activity.savedLanguageCode = LaunchApplication.getCurrentProduct().langTo;
        activity.savedVocabularyCode = LaunchApplication.getCurrentProduct().langFrom;
        activity.counterOne = position;

        final SharedPreferences settings =
                activity.getPreferences(Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // Stored as text, e.g. 2 becomes "2"; commit writes before returning.
        editor.putString(activity.defaultPreferenceKey, position + "");
        editor.commit();
    }
}
