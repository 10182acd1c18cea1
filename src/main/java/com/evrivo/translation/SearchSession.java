/*
 * Back/forward history in which items holds the entries and position indexes the current one, with
 * 0 on an empty list. push drops any forward entries before appending. back and forward move
 * position by one and return the entry there, or null at either end. clear resets both fields.
 */
package com.evrivo.translation;

import java.util.ArrayList;
import java.util.List;

final class SearchSession {
    List items;
    int position;

    private SearchSession() {
        items = new ArrayList();
        position = 0;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    SearchSession(byte byte0) {
        this();
    }

    /** Drops the entries after the current one and appends the item. */
    static void push(SearchSession session, Object item) {
        // E.g. items [a, b, c] at position 0: pushing d clears b and c, giving [a, d] at position
        // 1.
        if (session.items.size() > session.position + 1)
            session.items.subList(session.position + 1, session.items.size()).clear();
        session.items.add(item);
        session.position = session.items.size() - 1;
    }

    final boolean hasForward() {
        // False on an empty list, since 0 is not below -1.
        return position < items.size() + -1;
    }

    static Object back(SearchSession session) {
        // Pre-decrement moves first, so from position 2 this returns item 1 and leaves position at
        // 1.
        return session.hasBack() ? session.items.get(--session.position) : null;
    }

    final boolean hasBack() {
        return position > 0;
    }

    static Object forward(SearchSession session) {
        return session.hasForward() ? session.items.get(++session.position) : null;
    }

    static Object current(SearchSession session) {
        // Checks emptiness first because position 0 would be out of range on an empty list.
        return session.items.isEmpty() ? null : session.items.get(session.position);
    }

    public final void clear() {
        items.clear();
        position = 0;
    }
}
