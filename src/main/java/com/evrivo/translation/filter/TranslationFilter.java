/*
 * Collects an article's blocks into an EntryChain and turns them into styled Android text.
 * initStream must run before the first accept, because accept appends to the stream; accept lets
 * the base class link the block, decodes its percent escapes, and appends it. initRenderer then
 * renders the whole chain through a SpanRenderer and clears the chain afterwards. The SpanRenderer
 * needs the dictionary given to the one-argument constructor.
 */
package com.evrivo.translation.filter;

import android.text.SpannableStringBuilder;

import com.evrivo.core.Dictionary;
import com.evrivo.translation.EntryChain;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.html.SpanRenderer;

public final class TranslationFilter extends BlockFilter {

    private Dictionary dictionary;

    private SpanRenderer renderer;

    protected EntryChain stream;

    public TranslationFilter() {
    }

    public TranslationFilter(Dictionary dictionary) {
        super();
        this.dictionary = dictionary;
    }

    public final Dictionary getDictionary() {
        return dictionary;
    }

    public final SpannableStringBuilder getSpanned() {
        return renderer != null ? renderer.getSpanned() : null;
    }

    public final boolean accept(ArticleBlock block) {
        super.accept(block);
        block.text = unescapePercent(block.text);
        stream.append(block);
        return true;
    }

    public final BlockFilter initStream() {
        stream = new EntryChain();
        return this;
    }

    public final BlockFilter initRenderer() {
        renderer = new SpanRenderer(this, stream);
        renderer.render();
        renderer.finish();
        return this;
    }

    public final void reset() {
        super.reset();
    }

    public final String getTag() {
        return null;
    }
}
