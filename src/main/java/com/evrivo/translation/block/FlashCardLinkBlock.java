/*
 * Links two entries, each given by a list index and a word index within that list. The constructor
 * sets both pairs, while hidden and the question and answer ranges are set afterwards and start at
 * false and 0.
 */
package com.evrivo.translation.block;

/**
 * Pairs a flash-card front entry with its back entry.
 */
public class FlashCardLinkBlock extends ArticleBlock {
    public int frontListIndex;
    public int frontWordIndex;
    public int backListIndex;
    public int backWordIndex;
    public boolean hidden;
    /** Parts of the article that make the card: question and answer ranges. */
    public int questionFrom;
    public int questionTo;
    public int answerFrom;
    public int answerTo;

    public FlashCardLinkBlock(int frontListIndex, int frontWordIndex, int backListIndex, int backWordIndex) {
        super(BlockType.EBlockFlashCardLink);
        this.frontListIndex = frontListIndex;
        this.frontWordIndex = frontWordIndex;
        this.backListIndex = backListIndex;
        this.backWordIndex = backWordIndex;
    }
}
