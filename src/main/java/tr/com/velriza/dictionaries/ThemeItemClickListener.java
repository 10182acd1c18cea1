/*
 * Stores the theme at the clicked list position as the chooser's selection, then runs the given
 * callback.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.AdapterView;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final Runnable onSelected;
    final ThemeChooser chooser;

    ThemeItemClickListener(ThemeChooser chooser, Runnable onSelected) {
        this.chooser = chooser;
        this.onSelected = onSelected;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the themes array directly, matching the adapter built from that
        // same array.
        chooser.selectTheme(chooser.themes[position]);
        onSelected.run();
    }
}
