/*
 * Fields shared by switches and switch controls; stateCount starts at 1, and each subclass passes
 * its own BlockType.
 */
package com.evrivo.translation.block;

/**
 * A block with several states of which one is shown.
 */
public abstract class SwitchBaseBlock extends ArticleBlock {
    public int id;
    /** Position among the switches of the article. */
    public int index;
    public String radioGroup;
    public int stateCount = 1;
    public int thematic;
    public boolean inline;

    protected SwitchBaseBlock(BlockType type) {
        super(type);
    }
}
