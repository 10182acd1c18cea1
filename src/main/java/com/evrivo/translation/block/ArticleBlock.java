/*
 * Base of every article node type: it holds the fields any block may carry (text, word and link
 * flags, style, CSS classes) and the prev and next links. Each subclass passes its fixed BlockType
 * to the protected constructor, so the type and the subclass agree for blocks built here.
 */
package com.evrivo.translation.block;

/**
 * One node of an article. The engine emits the blocks of an article one after another; the
 * renderer chains them through {@link #next} and {@link #prev}.
 */
public abstract class ArticleBlock {
    public BlockType type;
    public ArticleBlock next;
    public ArticleBlock prev;
    /** True on the block that closes a container opened earlier. */
    public boolean closing;
    public String text;
    public int length;
    public boolean isWord;
    public boolean lookupable;
    public boolean isUrl;
    public boolean highlighted;
    public boolean highlightable;
    public boolean breakable;
    public boolean startsGroup;
    public boolean endsGroup;
    /** 0 none, 1 start of a highlight, 2 its end. */
    public int highlightMark;
    /** Index into the style list of the base (CSS class "S&lt;n&gt;"). */
    public int styleId;
    /** Non-zero when {@link #styleId} applies. */
    public int styled;
    public String[] classes;

    protected ArticleBlock(BlockType type) {
        this.type = type;
    }

    public boolean hasClasses() {
        // A null array and an empty array both count as having no classes.
        return classes != null && classes.length > 0;
    }

    public boolean sameStyle(ArticleBlock other) {
        // Both the styled flag and the style index must be equal, so an unstyled block with
        // styleId 3 differs from a styled one with styleId 3; null never matches.
        return other != null && styled == other.styled && styleId == other.styleId;
    }
}
