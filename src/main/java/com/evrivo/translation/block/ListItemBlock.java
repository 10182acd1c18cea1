/*
 * List item block tied to its ListBlock, with its index and nesting level.
 */
package com.evrivo.translation.block;

public class ListItemBlock extends ArticleBlock {
    public ListBlock list;
    public int index;
    public int level;
    public boolean excluded;

    public ListItemBlock() {
        super(BlockType.EBlockLi);
    }
}
