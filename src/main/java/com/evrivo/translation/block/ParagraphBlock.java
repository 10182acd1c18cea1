/*
 * Paragraph block; direction is null until set, and the margins and the indent are length strings,
 * not numbers.
 */
package com.evrivo.translation.block;

import com.evrivo.translation.TextDirection;

public class ParagraphBlock extends ArticleBlock {
    public TextDirection direction;
    public String margin;
    public String textIndent;
    public String marginTop;
    public String marginBottom;
    /** 0 to 3. */
    public int textAlign;

    public ParagraphBlock() {
        super(BlockType.EBlockTypeParagraph);
    }
}
