/*
 * Keeps two parallel lists, words and the Parcelable states saved with them, and uses them as a
 * stack. push appends to both lists; pop removes the last element of each and returns only the
 * state. getWords and getStates return the live lists themselves.
 */
package com.torvibex.dictionary;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

final class HistoryStack {

    private List words;
    private List states;

    /**
     * size only sets the initial capacity of both lists; the stack starts empty.
     */
    HistoryStack(int size) {
        words = new ArrayList(size);
        states = new ArrayList(size);
    }

    final int size() {
        return words.size();
    }

    final void push(String word, Parcelable state) {
        words.add(word);
        states.add(state);
    }

    final boolean isEmpty() {
        return size() <= 0;
    }

    final void clear() {
        words.clear();
        states.clear();
    }

    final List getWords() {
        return words;
    }

    final List getStates() {
        return states;
    }

    /**
     * On an empty stack this returns null and changes nothing.
     */
    final Parcelable pop() {
        int size = size();
        Parcelable state = null;
        if (size > 0) {
            words.remove(size - 1);
            state = (Parcelable) states.remove(size - 1);
        }
        return state;
    }
}
