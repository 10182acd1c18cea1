package com.evrivo.translation.block;

public class UrlBlock extends ArticleBlock {
    public String url;

    public UrlBlock() {
        super(BlockType.EBlockUrl);
    }
}
