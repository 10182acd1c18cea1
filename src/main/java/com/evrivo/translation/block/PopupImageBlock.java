/*
 * Popup image block that refers to a base picture by index, which is -1 until set.
 */
package com.evrivo.translation.block;

public class PopupImageBlock extends ArticleBlock {
    public int imageIndex = -1;

    public PopupImageBlock() {
        super(BlockType.EBlockPopupImage);
    }
}
