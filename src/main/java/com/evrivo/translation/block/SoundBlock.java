/*
 * Sound block whose index fields start at -1 and whose string ids start null; dictId is kept
 * separate from extDictId.
 */
package com.evrivo.translation.block;

/**
 * A sound of the base ({@link #soundIndex}) or of an external sound base ({@link #extDictId},
 * {@link #extKey}).
 */
public class SoundBlock extends ArticleBlock {
    /** Language and variant of the voice, e.g. "enUS". */
    public String language;
    public int soundIndex = -1;
    public String extDictId;
    public String extKey;
    public int extListIndex = -1;
    public String dictId;

    public SoundBlock() {
        super(BlockType.EBlockTypeSound);
    }
}
