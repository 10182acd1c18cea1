/*
 * Moves a base row between storage sections for a drag-and-drop move. Called with null, it moves
 * the row into the target section at once. Called later with the outcome, it keeps the row and
 * rebinds its actions on success, or puts it back at its old position on failure. Either outcome
 * refreshes the storage views and shows a toast.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

final class MoveBaseCallback implements Transformer {
    /**
     * Set on the null call and used by a later false call to restore the row, so the null call
     * must come first.
     */
    private int insertIndex;
    final DragListener parentListener;
    final LinearLayout layout;
    final View view;
    final DictionaryType type;

    MoveBaseCallback(DragListener parentListener, LinearLayout layout, View view, DictionaryType type) {
        this.parentListener = parentListener;
        this.layout = layout;
        this.view = view;
        this.type = type;
    }

    @Override
    public final Object transform(Object obj) {
        Boolean copy = (Boolean)obj;
        if (copy == null) {
            this.insertIndex = this.layout.indexOfChild(this.view);
            this.layout.removeViewAt(this.insertIndex);
            // DICT rows go to the top of the target section, and other types go to its end.
            this.parentListener.layout.addView(this.view, this.view.getTag() != DictionaryType.DICT ? parentListener.layout.getChildCount() : 0);
            return null;
        }
        ManageBasesDialog.refreshStorageViews(parentListener.list);
        Toast.makeText(parentListener.activity, copy ? R.string.move_base_success : R.string.move_base_failed, Toast.LENGTH_SHORT).show();
        if (copy) {
            ManageBasesDialog.bindDraggableItemActions(parentListener.dialog, parentListener.activity, parentListener.product, parentListener.target, parentListener.list1, this.type, this.view, parentListener.layout, parentListener.list, parentListener.callback2);
            return null;
        }
        // On failure the row leaves the target section and returns to the index it had before the
        // move.
        parentListener.layout.removeView(this.view);
        this.layout.addView(this.view, this.insertIndex);
        return null;
    }
}
