/*
 * Holds navigation state for a list: a path list and a queue of word and parcelable pairs used
 * last in, first out, alongside the list controller, its adapter and a saved parcelable.
 */
package com.torvibex.dictionary;

import android.os.Parcelable;
import android.util.Pair;

import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.IndexedWordAdapter;
import com.evrivo.core.adapter.ListController;

import java.util.Arrays;
import java.util.LinkedList;

public final class NavigationState {
    public final ListController adapter;
    private LinkedList path;
    public LinkedList queue;
    public IndexedWordAdapter owner;
    Parcelable savedState;

    public NavigationState(final ListController adapter, final IndexedWordAdapter owner) {
        this.adapter = adapter;
        this.owner = owner;
        this.path = new LinkedList();
        this.queue = new LinkedList();
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up here.
     */
    public final LinkedList setPath(final LinkedList path) {
        this.path = path;
        return path;
    }

    /**
     * Copies the list before appending, so the caller's list is untouched: [2, 5] with 3 gives [2,
     * 5, 3].
     */
    public final LinkedList extendPath(final LinkedList list, final int n) {
        this.path = new LinkedList(list);
        this.path.add(n);
        return this.path;
    }

    public final void enqueue(final WordItem wordItem, final Parcelable parcelable) {
        // Adding at the front and removing from the front makes the queue behave as a stack.
        this.queue.addFirst(new Pair(wordItem, parcelable));
    }

    public final boolean hasPath() {
        return !this.path.isEmpty();
    }

    public final LinkedList popPath() {
        // This throws on an empty path, so check hasPath first.
        this.path.remove(this.path.size() - 1);
        return this.path;
    }

    public final LinkedList getPath() {
        return this.path;
    }

    public final Pair dequeue() {
        // Throws NoSuchElementException when the queue is empty.
        return (Pair) this.queue.removeFirst();
    }

    public final void clear() {
        this.path.clear();
        this.queue.clear();
    }

    @Override
    public final String toString() {
        return new StringBuilder(super.toString()).append(" path:").append(Arrays.toString(this.path.toArray())).append(" queue.size: ").append(this.queue.size()).append(" list: ").append(this.adapter).toString();
    }
}
