/*
 * Opens the theme picker for the settings fragment's host activity when a theme row is clicked,
 * passing a ThemeTitleUpdater as callback; that updater reads this listener's title view, row and
 * chooser to refresh the row.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;

final class ThemeRowClickListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final ThemeChooser themeManager;
    final TextView titleView;
    final View rowView;

    ThemeRowClickListener(SettingsFragment fragment, ThemeChooser themeManager,
                          TextView titleView, View rowView) {
        this.fragment = fragment;
        this.themeManager = themeManager;
        this.titleView = titleView;
        this.rowView = rowView;
    }

    @Override
    public final void onClick(View view) {
        // The cast requires the host activity to be an ActionBarActivity.
        themeManager.showThemePicker((ActionBarActivity) fragment.getActivity(), new ThemeTitleUpdater(this));
    }
}
