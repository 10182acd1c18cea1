package com.evrivo.translation;

import java.util.ArrayList;
import java.util.List;

/**
 * Linear back/forward history; position indexes the entry currently shown.
 */
final class WordHistory {
    List history = new ArrayList();
    int position = 0;

    WordHistory() {
    }

    Object top() {
        // Returns null when empty; position is assumed to stay inside the list.
        return history.isEmpty() ? null : history.get(position);
    }

    // Drops every entry after the current position before appending the new one.
    void push(Object item) {
        if (history.size() > position + 1) {
            history.subList(position + 1, history.size()).clear();
        }
        history.add(item);
        position = history.size() - 1;
    }
}
