/*
 * Head of a hideable part; its bodyId matches the id of the HideBlock it shows or hides.
 */
package com.evrivo.translation.block;

/**
 * Head that shows or hides the body {@link #bodyId}.
 */
public class HideControlBlock extends ArticleBlock {
    public int id;
    public int bodyId;
    public String label;

    public HideControlBlock() {
        super(BlockType.EBlockTypeHideControl);
    }
}
