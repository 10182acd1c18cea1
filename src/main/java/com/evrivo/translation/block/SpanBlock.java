/*
 * Text run block; besides the plain constructor, a copy constructor splits off the tail of a run
 * so that one run can be broken in two.
 */
package com.evrivo.translation.block;

/**
 * A run of text (or phonetic text) in one style.
 */
public class SpanBlock extends ArticleBlock {
    /** Index of the word for the page script, -1 when none. */
    public int wordIndex = -1;
    /** 1 writes a plain span instead of a cross-reference span. */
    public int kind;

    public SpanBlock() {
        super(BlockType.BlockTypeText);
    }

    /**
     * The tail of src from splitAt on, in the style and with the flags of src.
     */
    public SpanBlock(SpanBlock src, int splitAt) {
        super(src.type);
        // splitAt must lie between 0 and the text length, or substring throws; for example,
        // "abcdef" split at 2 gives "cdef" with length 4.
        text = src.text.substring(splitAt);
        length = text.length();
        styleId = src.styleId;
        styled = src.styled;
        // The class array is shared with src, not copied.
        classes = src.classes;
        isWord = src.isWord;
        lookupable = src.lookupable;
        isUrl = src.isUrl;
        highlightable = src.highlightable;
        breakable = src.breakable;
        kind = src.kind;
        // highlighted, highlightMark, the group flags and the prev and next links are not copied,
        // so they start at their defaults.
        wordIndex = src.wordIndex;
    }
}
