/*
 * Click handler for one stored base row in the manage-bases dialog. A click only shows a
 * confirmation through Dialogs.showErrorWithCallback, and the delete itself runs in a
 * DeleteConfirmRunnable built from this listener. The fields hold what that runnable reads: the
 * dialog, product and content type, storage path, the section layout and row view to remove, and
 * two storage lists.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;

final class DeleteClickListener implements View.OnClickListener {
    final ManageBasesDialog dialog;
    final Activity activity;
    final Transformer callback;
    final Dictionary2 product;
    final StoragePath base;
    final LinkedList list;
    final DictionaryType type;
    final LinearLayout layout;
    final View view;
    final LinkedList list1;

    DeleteClickListener(ManageBasesDialog manageBasesDialog, Activity activity, Transformer callback, Dictionary2 product, StoragePath base, LinkedList list, DictionaryType type, LinearLayout layout, View view, LinkedList list1) {
        this.dialog = manageBasesDialog;
        this.activity = activity;
        this.callback = callback;
        this.product = product;
        this.base = base;
        this.list = list;
        this.type = type;
        this.layout = layout;
        this.view = view;
        this.list1 = list1;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Nothing is changed here; DeleteConfirmRunnable reads this listener's fields once the
        // user confirms.
        Dialogs.showErrorWithCallback(activity, activity.getString(R.string.delete_bases_single_confirm), new DeleteConfirmRunnable(this));
    }
}
