/*
 * Keeps a navigation path, a list of Integer positions, and a stack of pending (WordItem,
 * Parcelable) pairs. extendPath replaces the path with a base path plus one position. The static
 * helpers shorten the path or pop a pending pair.
 */
package tr.com.velriza.dictionaries;

import android.os.Parcelable;
import android.util.Pair;

import com.evrivo.core.WordItem;

import java.util.LinkedList;

public final class NavigationState {

    protected LinkedList path;

    protected LinkedList pending;

    NavigationState() {

    }

    /**
     * Throws if path is null or empty, so check hasPath first.
     */
    static LinkedList dropLastPathStep(NavigationState state) {
        state.path.remove(state.path.size() - 1);
        return state.path;
    }

    /**
     * Takes from the front, the same end pushPending adds to, so the newest pair comes out first.
     * Throws if pending is empty or was never created.
     */
    static Pair popPending(NavigationState state) {
        return (Pair) state.pending.removeFirst();
    }

    public final LinkedList extendPath(LinkedList basePath, int pos) {
        // For example, base [2, 5] with pos 3 gives [2, 5, 3], and basePath itself is left
        // unchanged.
        path = new LinkedList(basePath);
        path.add(Integer.valueOf(pos));
        return path;
    }

    protected final void pushPending(WordItem expected, Parcelable state) {
        // The list is created on the first push, so peekPending and popPending fail before that.
        if (pending == null) {
            pending = new LinkedList();
        }
        pending.addFirst(new Pair(expected, state));
    }

    public final boolean hasPath() {
        return path != null && !path.isEmpty();
    }

    protected final Pair peekPending() {
        return (Pair) pending.getFirst();
    }
}
