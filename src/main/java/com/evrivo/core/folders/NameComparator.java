/*
 * Orders names ignoring case, so a TreeSet built with it treats Work and work as the same name.
 */
package com.evrivo.core.folders;

import java.util.Comparator;

final class NameComparator implements Comparator {
    final NewFolderHandler owner;

    NameComparator(final NewFolderHandler owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(final Object object1, final Object object2) {
        // Non-String entries throw ClassCastException.
        final String first = (String) object1;
        final String second = (String) object2;

        return first.compareToIgnoreCase(second);
    }
}
