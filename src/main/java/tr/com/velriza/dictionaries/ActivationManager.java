/*
 * Lazily created singleton that owns at most one running activation task and the set of listeners
 * told about newly activated dictionaries. start cancels any previous task before it creates and
 * executes a new ProgressActivationTask. cancel marks the task cancelled, stops it and drops the
 * reference. Listeners live in a hash set, so adding the same listener twice keeps a single copy.
 */
package tr.com.velriza.dictionaries;

import android.app.Dialog;

import com.torvibex.ActionBarActivity;

import java.util.HashSet;
import java.util.LinkedList;

public final class ActivationManager {

    private static ActivationManager instance;
    HashSet listeners = new HashSet(2);
    ActivationTask activeTask;

    private ActivationManager() {
    }

    public static ActivationManager getInstance() {
        if (instance == null) {
            instance = new ActivationManager();
            return instance;
        }
        return instance;
    }

    public final void start(ActionBarActivity context, Dialog dialog, LinkedList items, String serial) {
        // A second start discards the first attempt before it can report, so only one activation
        // runs at a time.
        cancel();
        activeTask = new ProgressActivationTask(context, dialog, items, serial, (byte) 0);
        activeTask.execute();
    }

    public final void addListener(ActivationListListener listener) {
        listeners.add(listener);
    }

    public final void cancel() {
        if (activeTask != null) {
            // The flag is set before stopping the task, so onResult ignores any result that still
            // arrives.
            activeTask.cancelled = true;
            activeTask.cancel();
            activeTask = null;
        }
    }

    public final void removeListener(ActivationListListener listener) {
        listeners.remove(listener);
    }
}
