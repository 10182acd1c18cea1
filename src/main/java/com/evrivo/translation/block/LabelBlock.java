/*
 * Anchor block whose only field of its own is its name.
 */
package com.evrivo.translation.block;

/**
 * An anchor inside an article.
 */
public class LabelBlock extends ArticleBlock {
    public String name;

    public LabelBlock() {
        super(BlockType.EBlockTypeLabel);
    }
}
