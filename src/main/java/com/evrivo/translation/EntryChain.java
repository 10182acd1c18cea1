/*
 * Keeps ArticleBlock entries in a doubly linked chain through their prev and next fields, tracking
 * head, tail and a running total of the entries' lengths.
 */
package com.evrivo.translation;

import com.evrivo.translation.block.ArticleBlock;

public final class EntryChain {
    private ArticleBlock head;
    private ArticleBlock tail;
    private int length = 0;

    public final ArticleBlock append(ArticleBlock entry) {
        // A null entry leaves the chain unchanged.
        if (entry != null) {
            if (head == null)
                head = entry;
            if (tail != null)
                tail.next = entry;
            // The first entry gets a null prev because tail is still null, so the chain can be
            // walked backwards from tail to head.
            entry.prev = tail;
            tail = entry;
            // The total grows by each entry's own length, not by one: appending entries of length
            // 3 and 5 gives 8.
            length += entry.length;
        }

        return entry;
    }

    public final void clear() {
        ArticleBlock entry = tail;
        while (entry != null) {
            entry = entry.prev;
        }

        head = null;
        tail = null;
    }

    public final ArticleBlock getHead() {
        return head;
    }

    public final ArticleBlock getTail() {
        return tail;
    }
}
