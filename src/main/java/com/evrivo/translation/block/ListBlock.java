/*
 * List container block; start defaults to 1, and a closing block points back at the block that
 * opened the list through openBlock.
 */
package com.evrivo.translation.block;

/**
 * A list: 0 unordered, 1 ordered, 2 ordered reversed.
 */
public class ListBlock extends ArticleBlock {
    public int listType;
    public String listStyleType;
    public int start = 1;
    public int itemStyleId;
    /** On the closing block: the block that opened the list. */
    public ListBlock openBlock;

    public ListBlock() {
        super(BlockType.EBlockList);
    }
}
