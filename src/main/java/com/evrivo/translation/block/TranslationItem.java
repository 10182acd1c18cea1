package com.evrivo.translation.block;

/**
 * Separator between two articles shown one after the other.
 */
public class TranslationItem extends ArticleBlock {
    public TranslationItem() {
        super(BlockType.EBlockTypeDividerHorizontal);
    }
}
