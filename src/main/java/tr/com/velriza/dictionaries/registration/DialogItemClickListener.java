/*
 * Forwards list item clicks to the builder's item listener and dismisses the dialog, except when a
 * single-choice list's already checked item is tapped again.
 */
package tr.com.velriza.dictionaries.registration;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    private final CommonDialog dialog;
    private final ListView list;

    DialogItemClickListener(final CommonDialog  dialog, final ListView list) {
        this.dialog = dialog;
        this.list = list;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // With checkedItem 2 in single-choice mode, tapping position 2 does nothing and leaves the
        // dialog open, while tapping 0 calls the listener and dismisses; with no checked item or
        // another choice mode every tap goes through.
        if (list.getChoiceMode() != ListView.CHOICE_MODE_SINGLE
                || dialog.builder.checkedItem == null
                || dialog.builder.checkedItem != position) {
            dialog.builder.itemClickListener.onItemClick(parent, view, position, id);
            dialog.dismiss();
        }
    }
}
