/*
 * Hideable body; a HideControlBlock names this id in its bodyId, and hasControl marks bodies that
 * have such a head.
 */
package com.evrivo.translation.block;

/**
 * Body of a part that can be hidden.
 */
public class HideBlock extends ArticleBlock {
    public String label;
    public int id;
    public boolean hasControl;

    public HideBlock() {
        super(BlockType.EBlockTypeHide);
    }
}
