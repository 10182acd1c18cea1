/*
 * Link block with its own kind that keeps every LinkBlock field.
 */
package com.evrivo.translation.block;

/**
 * A link whose article opens in a popup.
 */
public class PopupArticleBlock extends LinkBlock {
    public PopupArticleBlock() {
        super(BlockType.EBlockPopupArticle);
    }
}
