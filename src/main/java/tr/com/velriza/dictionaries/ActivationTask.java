/*
 * Base for one activation attempt. It holds the activity, the dialog that launched it, the
 * dictionaries to unlock and the serial. It turns the checker's (RestoreResult, String[]) pair
 * into UI effects. Subclasses supply execute and cancel, and their background work reports back
 * through onResult.
 */
package tr.com.velriza.dictionaries;

import android.app.Dialog;
import android.util.Pair;

import com.torvibex.ActionBarActivity;

import java.util.HashSet;
import java.util.LinkedList;

abstract class ActivationTask {

    final ActionBarActivity activity;
    final Dialog dialog;
    final LinkedList items;
    final String serial;
    boolean cancelled;

    private ActivationTask(ActionBarActivity activity, Dialog dialog, LinkedList items, String serial) {
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
        this.serial = serial;
    }

    ActivationTask(ActionBarActivity activity, Dialog dialog, LinkedList items, String serial, byte b) {
        this(activity, dialog, items, serial);
    }

    protected abstract void execute();
    protected abstract void cancel();

    protected final void onResult(Pair pair) {
        // Frees the manager's slot only while this task still holds it, so a newer task started in
        // the meantime is not cleared.
        if (ActivationManager.getInstance().activeTask == this) {
            ActivationManager.getInstance().activeTask = null;
        }
        // A task marked cancelled drops its result without touching the UI or the listeners.
        if (!cancelled) {
            switch ((RestoreResult) pair.first) {
                case SUCCESS:
                    for (Dictionary2 item : (LinkedList<Dictionary2>) items) {
                        // On success the string array holds a title, a message and, when the
                        // server sent one, a date as the third element. With only two elements,
                        // applySerial receives null.
                        DictionaryManager.applySerial(item, serial, ((String[]) pair.second).length == 3 ? ((String[]) pair.second)[2] : null);
                    }
                    for (ActivationListListener listener : (HashSet<ActivationListListener>) ActivationManager.getInstance().listeners) {
                        listener.onListChanged(items);
                    }
                    // The launching dialog is dismissed only here. On error it stays open behind
                    // the error message.
                    Dialogs.showPurchaseDialog(activity, ((String[]) pair.second)[0], ((String[]) pair.second)[1], (Dictionary2[]) items.toArray(new Dictionary2[items.size()]));
                    dialog.dismiss();
                    return;
                case ERROR:
                    // Errors use only the first string of the array.
                    Dialogs.showError(activity, ((String[]) pair.second)[0]);
                    return;
                default:
                    // Any RestoreResult constant other than SUCCESS or ERROR is rejected.
                    throw new IllegalArgumentException();
            }
        }
    }
}
