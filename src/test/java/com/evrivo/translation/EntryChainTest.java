/*
 * Appends a DivBlock, a null and a LabelBlock to an EntryChain, then checks the head, the tail and
 * the next and prev links of both blocks, and that clear leaves no head.
 */
package com.evrivo.translation;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.DivBlock;
import com.evrivo.translation.block.LabelBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chain the article renderer builds from the engine's blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryChainTest {
    @Test
    public void appendedBlocksAreLinkedBothWaysAndNullIsSkipped() {
        EntryChain chain = new EntryChain();
        ArticleBlock div = new DivBlock();
        ArticleBlock label = new LabelBlock();
        chain.append(div);
        // The null must leave no gap: label becomes div's direct successor, and div keeps a null
        // prev as the first block.
        chain.append(null);
        chain.append(label);
        assertSame(div, chain.getHead());
        assertSame(label, chain.getTail());
        assertSame(label, div.next);
        assertSame(div, label.prev);
        assertNull(div.prev);
        chain.clear();
        assertNull(chain.getHead());
    }
}
