package com.evrivo.translation.block;

/**
 * One cell of a table row. Colors are RGBA with red in the top byte.
 */
public class TableColumnBlock extends ArticleBlock {
    public int rowSpan = 1;
    public int colSpan = 1;
    public String width;
    /** 0 to 9. */
    public int borderStyle;
    public String borderWidth;
    public String borderTopWidth;
    public String borderBottomWidth;
    public String borderLeftWidth;
    public String borderRightWidth;
    public int borderColor;
    public int backgroundColor;
    /** 0 left, 1 center, 2 right. */
    public int textAlign;
    /** 0 top, 1 middle, 2 bottom. */
    public int verticalAlign;

    public TableColumnBlock() {
        super(BlockType.EBlockTypeTableColumn);
    }
}
