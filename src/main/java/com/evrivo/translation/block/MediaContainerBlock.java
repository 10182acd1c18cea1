/*
 * Container box whose padding, margins and size are length strings, while alignment, float, flow,
 * clear, width and display settings are int codes; partner links a closing block to the block that
 * opened it.
 */
package com.evrivo.translation.block;

/**
 * A box with padding, margins, background and float settings. Colors are byte-reversed ARGB.
 */
public class MediaContainerBlock extends ArticleBlock {
    /** 7 no padding, 8 narrow floated table. */
    public int kind;
    /** The opening block of a closing one. */
    public MediaContainerBlock partner;
    public int align;
    public int verticalAlign;
    public String paddingTop;
    public String paddingRight;
    public String paddingBottom;
    public String paddingLeft;
    public String marginTop;
    public String marginRight;
    public String marginBottom;
    public String marginLeft;
    /**
     * As with the gradient colors, the bytes are reversed from ARGB, so they must be swapped
     * before use as an Android color int.
     */
    public int backgroundColor;
    public int gradientStart;
    public int gradientEnd;
    /** 0 to 8. */
    public int gradientDirection;
    public int floatMode;
    public int flow;
    public int clearMode;
    public int widthMode;
    public int display;
    public String width;
    public String height;
    /**
     * Starts at -1, the same start value that ImageBlock uses for its image indexes.
     */
    public int backgroundImage = -1;
    public int backgroundRepeat;

    public MediaContainerBlock() {
        super(BlockType.EBlockMediaContainer);
    }
}
