/*
 * Holds the fixed word list id, icon resource and title of one verb-table tab; only the
 * four-argument constructor can be called from outside this class.
 */
package com.torvibex.dictionary;

/**
 * One tab of the verb tables screen: the word list it shows, its icon and its title.
 */
final class TabInfo {
    final int listId;
    final int iconRes;
    final CharSequence title;

    private TabInfo(int listId, int iconRes, CharSequence title) {
        this.listId = listId;
        this.iconRes = iconRes;
        this.title = title;
    }

    /**
     * The byte argument only separates this overload from the private constructor and is ignored.
     */
    TabInfo(int listId, int iconRes, CharSequence title, byte marker) {
        this(listId, iconRes, title);
    }
}
