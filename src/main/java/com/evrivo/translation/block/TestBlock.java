package com.evrivo.translation.block;

/**
 * An exercise; {@link #data} describes it.
 */
public class TestBlock extends ArticleBlock {
    public String data;

    public TestBlock() {
        super(BlockType.EBlockTypeTest);
    }
}
