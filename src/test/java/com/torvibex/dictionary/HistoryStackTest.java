/*
 * Tests HistoryStack, the word path kept while browsing into folders: each push stores a word with
 * the list state to restore, and pop returns states newest first.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The folder path of the favourites screen: going back pops the word and its saved list state.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryStackTest {
    @Test
    public void popReturnsTheTopStateAndEmptyPopIsNull() {
        HistoryStack stack = new HistoryStack(4);
        Bundle rootState = new Bundle();
        Bundle animalsState = new Bundle();
        stack.push("Animals", rootState);
        stack.push("Birds", animalsState);
        // Pop removes "Birds" and returns the state pushed with it, leaving "Animals" as the only
        // word.
        assertSame(animalsState, stack.pop());
        assertEquals(Arrays.asList("Animals"), stack.getWords());
        assertSame(rootState, stack.pop());
        // Popping an empty stack returns null rather than throwing, and no states are left.
        assertNull(stack.pop());
        assertEquals(0, stack.getStates().size());
    }
}
