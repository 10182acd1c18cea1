package com.evrivo.translation.block;

public class TestTokenBlock extends ArticleBlock {
    public TestTokenBlock() {
        super(BlockType.EBlockTypeTestToken);
    }
}
