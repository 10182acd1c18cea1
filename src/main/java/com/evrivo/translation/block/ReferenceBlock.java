/*
 * Info block whose only field of its own is the target string.
 */
package com.evrivo.translation.block;

/**
 * An information marker; {@link #target} names what it refers to (e.g. an in-app product).
 */
public class ReferenceBlock extends ArticleBlock {
    public String target;

    public ReferenceBlock() {
        super(BlockType.EInfoBlock);
    }
}
