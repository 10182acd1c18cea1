package com.torvibex.export;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * One folder level being exported: its path, its words, and an iterator over its subfolder names.
 */
final class ExportWalker {
    // The path of the current level
    final LinkedList path;

    // The current level word list
    final List children;

    // The iterator of the placeholders
    final Iterator iterator;

    ExportWalker(LinkedList path, List children, List placeholders) {
        this.path = path;
        this.children = children;
        this.iterator = placeholders.iterator();
    }

    // Whether the level still has subfolders or words to export
    static boolean hasContent(ExportWalker walker) {
        return walker.iterator.hasNext() || !walker.children.isEmpty();
    }
}
