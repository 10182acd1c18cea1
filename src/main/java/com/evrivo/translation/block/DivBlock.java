/*
 * Div container block with no fields beyond those of ArticleBlock.
 */
package com.evrivo.translation.block;

public class DivBlock extends ArticleBlock {
    public DivBlock() {
        super(BlockType.EBlockTypeDiv);
    }
}
