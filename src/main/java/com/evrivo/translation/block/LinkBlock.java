/*
 * Link block whose list and entry ids start at -1 and whose linkType and self start at 0.
 * PopupArticleBlock reuses all these fields through the protected constructor.
 */
package com.evrivo.translation.block;

/**
 * A link to an entry of a list of the base ({@link #listId}, {@link #entryId}).
 */
public class LinkBlock extends ArticleBlock {
    public int listId = -1;
    public int entryId = -1;
    /** Ordinal of the link kind. */
    public int linkType;
    /** 1 for a link inside the same article. */
    public int self;
    public String key;
    public String title;

    public LinkBlock() {
        super(BlockType.EBlockTypeLink);
    }

    protected LinkBlock(BlockType type) {
        super(type);
    }
}
