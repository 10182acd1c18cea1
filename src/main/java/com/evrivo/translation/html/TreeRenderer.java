/*
 * Renders each block of the chain in order through one HtmlRenderer, with no text splitting. begin
 * and start do nothing. flush forwards to the HtmlRenderer and runs before the walk, since
 * BlockRenderer.render calls it first.
 */
package com.evrivo.translation.html;

import com.evrivo.translation.EntryChain;
import com.evrivo.translation.HtmlBuilder;
import com.evrivo.translation.block.ArticleBlock;

import java.util.List;

public final class TreeRenderer extends BlockRenderer {

    private HtmlRenderer writer;

    public TreeRenderer(HtmlBuilder htmlBuilder, EntryChain stream) {
        super(stream);
        writer = new HtmlRenderer(htmlBuilder, stream);
    }

    @Override
    public final void begin() {
    }

    @Override
    public final void start(List list) {
    }

    @Override
    public final void flush() {
        writer.flush();
    }

    @Override
    public final void render() {
        super.render();
        ArticleBlock block = stream.getHead();
        while (block != null) {
            writer.renderBlock(block);
            block = block.next;
        }
    }
}
