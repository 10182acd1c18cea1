/*
 * Callback that rewrites the theme row's title as the localized themes title, " - ", and the
 * chooser's selected theme, then reapplies the row background with false as first argument.
 */
package tr.com.velriza.dictionaries;

final class ThemeTitleUpdater implements Runnable {
    final ThemeRowClickListener clickListener;

    ThemeTitleUpdater(ThemeRowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        clickListener.titleView.setText(clickListener.fragment.getString(R.string.settings_themes_title) + " - " + clickListener.themeManager.getSelectedTheme());
        clickListener.themeManager.applyBackground(false, clickListener.rowView);
    }
}
