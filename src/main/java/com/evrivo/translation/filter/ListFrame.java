/*
 * Holds one open list for BlockFilter and stamps its item blocks with that list, the nesting
 * depth, and an index that only opening items advance.
 */
package com.evrivo.translation.filter;

import com.evrivo.translation.block.ListBlock;
import com.evrivo.translation.block.ListItemBlock;

final class ListFrame {
    ListBlock list;
    final BlockFilter filter;
    private int itemIndex;

    public ListFrame(BlockFilter f, ListBlock l) {
        filter = f;
        list = l;
        itemIndex = 0;
    }

    public final void apply(ListItemBlock block, int depth) {
        block.list = list;
        block.index = itemIndex;
        block.level = depth;
        if (!block.closing) itemIndex++;
    }
}
