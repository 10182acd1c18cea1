package com.evrivo.translation.block;

/**
 * An input of an exercise: 0 text, 1 checkbox, 2 radio.
 */
public class TestInputBlock extends ArticleBlock {
    public int inputType;
    public String name;
    public String value;

    public TestInputBlock() {
        super(BlockType.EBlockTypeTestInput);
    }
}
