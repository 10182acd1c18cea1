/*
 * Holds a fixed set of ThemeOption values and the chosen one, stored under key "t" in the Themes
 * shared preferences. The constructor and refresh read the stored key. selectTheme writes it and
 * updates the choice. showThemePicker lists the themes in a single-choice dialog whose click
 * listener calls selectTheme. The apply methods color a view from the chosen theme's color
 * resources.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogBuilder;

public class ThemeChooser {
    /**
     * Must hold at least one theme, because themes[0] is both the default and the fallback.
     */
    final ThemeOption[] themes;
    ThemeOption selectedTheme;
    private boolean cacheHintApplied;

    public int getActionBarColor() {
        return selectedTheme.colorRes;
    }

    public ThemeChooser(ThemeOption... themes) {
        this.themes = themes;
        refresh();
    }

    /**
     * Takes up the stored choice again, e.g. after another chooser has stored one.
     */
    public final void refresh() {
        selectedTheme = null;
        // Uses the first theme's key when nothing is stored.
        String selectedKey = SharedPrefsType.Themes.getPrefs().getString("t", themes[0].key);
        for (ThemeOption theme : themes) {
            if (theme.key.equals(selectedKey)) {
                selectedTheme = theme;
                break;
            }
        }
        // A stored key that matches none of the given themes falls back to themes[0].
        if (selectedTheme == null) {
            selectedTheme = themes[0];
        }
    }

    public final ThemeChooser applyActionBarBackground(View contentView) {
        contentView.setBackgroundColor(contentView.getContext().getResources().getColor(getActionBarColor()));
        return this;
    }

    public final ThemeChooser applyBackground(boolean force, View contentView) {
        // Once markCacheHintApplied has run, only a forced call repaints.
        if (cacheHintApplied && !force) {
            return this;
        }

        contentView.setBackgroundColor(contentView.getContext().getResources().getColor(selectedTheme.backgroundColorRes));
        // A ListView also gets the color as its cache hint, read through the application's
        // resources.
        if (contentView instanceof ListView) {
            ((ListView) contentView).setCacheColorHint(LaunchApplication.getInstance().getResources().getColor(selectedTheme.backgroundColorRes));
        }

        return this;
    }

    public final void showThemePicker(ActionBarActivity actionBarActivity, Runnable onThemeSelectedCallback) {
        // Preselects the current theme's index, or -1 if none matches. A click stores the choice
        // and then runs the callback.
        CommonDialog.create(
                actionBarActivity,
                new DialogBuilder()
                        .setSingleChoiceAdapter(
                                new ArrayAdapter(actionBarActivity, android.R.layout.simple_list_item_single_choice, android.R.id.text1, themes),
                                new ThemeIndexCallable(this).findSelectedIndex(),
                                new ThemeItemClickListener(this, onThemeSelectedCallback)
                        )
        ).show();
    }

    public final void selectTheme(ThemeOption theme) {
        // commit writes synchronously, so a refresh right afterwards reads the new key.
        SharedPrefsType.Themes.getPrefs().edit().putString("t", theme.key).commit();
        selectedTheme = theme;
    }

    public final int getThemeCount() {
        return themes.length;
    }

    public final ThemeOption getSelectedTheme() {
        return selectedTheme;
    }

    public final void markCacheHintApplied() {
        cacheHintApplied = true;
    }
}
