/*
 * No-break container block with no fields beyond those of ArticleBlock.
 */
package com.evrivo.translation.block;

public class NoBreakBlock extends ArticleBlock {
    public NoBreakBlock() {
        super(BlockType.EBlockNoBr);
    }
}
