/*
 * Drop target for one storage section of the manage-bases dialog. The drag's local state is a Pair
 * of the source StoragePath and the dragged row, as LongClickDragStarter builds it, and drags from
 * this section's own storage are declined. A drop onto another section asks the first Transformer
 * to move the base, handing it a MoveBaseCallback that moves the row between layouts and reports
 * the outcome. Entering and leaving the section toggle its selected state, and entering scrolls it
 * into view.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Pair;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.LinkedList;

final class DragListener implements View.OnDragListener {
    final ManageBasesDialog dialog;
    final StoragePath target;
    final LinearLayout layout;
    final Activity activity;
    final Transformer callback;
    /**
     * list is refreshed after a drop; list1 decides whether the source counts as primary storage.
     */
    final LinkedList list;
    final Dictionary2 product;
    final LinkedList list1;
    final Transformer callback2;

    DragListener(ManageBasesDialog manageBasesDialog, StoragePath path, LinearLayout layout, Activity activity, Transformer callback, LinkedList list, Dictionary2 product, LinkedList list1, Transformer callback2) {
        this.dialog = manageBasesDialog;
        this.target = path;
        this.layout = layout;
        this.activity = activity;
        this.callback = callback;
        this.list = list;
        this.product = product;
        this.list1 = list1;
        this.callback2 = callback2;
    }

    /**
     * Called when a drag event is dispatched to a view.
     *
     * @param v     The View that received the drag event.
     * @param event The {@link DragEvent} object for the drag event.
     * @return {@code true} if the drag event was handled.
     */
    @Override
    public final boolean onDrag(final View v, DragEvent event) {
        // Drags with any other kind of local state are ignored.
        if (!(event.getLocalState() instanceof Pair)) {
            return false;
        }

        Pair pair = (Pair) event.getLocalState();
        StoragePath source = (StoragePath) pair.first;

        // Returning false for drags from this section's own storage, including on
        // ACTION_DRAG_STARTED, keeps the section from acting as their drop target.
        if (source == target) {
            return false;
        }

        final View dragged = (View) pair.second;

        switch (event.getAction()) {
            case 1: { // ACTION_DRAG_STARTED
                // Each accepting section hides the dragged row while the drag lasts, and
                // ACTION_DRAG_ENDED shows it again.
                dragged.setVisibility(View.INVISIBLE);
                return true;
            }

            case 2: { // ACTION_DRAG_LOCATION
                return true;
            }

            case 3: { // ACTION_DROP
                LinearLayout parent = (LinearLayout) dragged.getParent();
                final DictionaryType type = ((DictionaryType) dragged.getTag());

                // Check that we don't already have the base
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (type == layout.getChildAt(i).getTag()) {
                        Toast.makeText(activity, R.string.move_base_already,
                            Toast.LENGTH_SHORT).show();

                        return false;
                    }
                }

                // Paths to move the base from
                StoragePath[] sources = source != StoragePaths.internalPath
                    && (source.emulated || !source.removable)
                    && StoragePaths.isPrimaryPath(source, list1)
                    ? new StoragePath[]{source, StoragePaths.internalPath} : new StoragePath[]{source};

                // Move from source to target
                Boolean s = (Boolean) this.callback.transform(new Pair(new Pair(this.dialog, new MoveBaseCallback(this, parent, dragged, type)),
                    new Pair(this.product, new Pair(new Pair(sources, this.target), type))));
                // A null result reports the drop as not consumed and skips the refresh.
                if (s == null) {
                    return false;
                }

                ManageBasesDialog.refreshStorageViews(list);

                // After list's storage views are refreshed, the callback's Boolean becomes the
                // drop result.
                return s;
            }

            case 4: { // ACTION_DRAG_ENDED
                dragged.setVisibility(View.VISIBLE);
                v.setSelected(false);
                return true;
            }

            // Only the first enter while unselected scrolls; further enters while selected do
            // nothing.
            case DragEvent.ACTION_DRAG_ENTERED: {
                if (!v.isSelected()) {
                    v.setSelected(true);

                    // Request scroll if necessary
                    ScrollView scroll = (ScrollView) dialog.view.findViewById(R.id.scroll);
                    // A rectangle spanning the section's full height asks the scroll view to bring
                    // the whole section on screen.
                    Rect r = new Rect(0, 0, 0, v.getHeight());

                    scroll.requestChildRectangleOnScreen(v, r, false);
                }

                return true;
            }

            case DragEvent.ACTION_DRAG_EXITED: {
                v.setSelected(false);
                return true;
            }

            default:
                return false;
        }
    }
}
