/*
 * Table block that holds width, padding and spacing as strings and keeps no row or column count.
 */
package com.evrivo.translation.block;

/**
 * A table; rows and columns follow as their own blocks.
 */
public class TableBlock extends ArticleBlock {
    public String width;
    public String padding;
    public String spacing;

    public TableBlock() {
        super(BlockType.EBlockTypeTable);
    }
}
