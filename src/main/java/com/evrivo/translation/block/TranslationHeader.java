package com.evrivo.translation.block;

/**
 * A user-interface element of the article, named by {@link #name} (e.g. "sound_button").
 */
public class TranslationHeader extends ArticleBlock {
    public String name;
    public int id;

    public TranslationHeader() {
        super(BlockType.EUiElement);
    }
}
