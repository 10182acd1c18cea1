package tr.com.velriza.dictionaries;

import android.util.Pair;
import android.view.View;

/**
 * A long press starts a drag carrying the source path and view, the state that DragListener
 * expects.
 */
final class LongClickDragStarter implements View.OnLongClickListener {
    final ManageBasesDialog dialog;
    final StoragePath base;
    final View view;

    LongClickDragStarter(ManageBasesDialog manageBasesDialog, StoragePath path, View v) {
        this.dialog = manageBasesDialog;
        this.base = path;
        this.view = v;
    }

    /**
     * Called when a view has been clicked and held.
     *
     * @param v The view that was clicked and held.
     * @return true if the callback consumed the long click, false otherwise.
     */
    @Override
    public final boolean onLongClick(View v) {
        return v.startDrag(null,
            new View.DragShadowBuilder(v),
            new Pair(base, this.view),
            0);
    }
}
