/*
 * Writes the block chain as HTML into an HtmlBuilder. Text blocks are escaped here and wrapped by
 * a HighlightWriter. Every other block is passed to an HtmlRenderer after any open spans are
 * closed. For morphology-article word lists each text block gets one style span; otherwise
 * breakable text is split at separators so each word sits in its own wrapper, line-break-only
 * blocks become <br/>, and other text gets a plain style span.
 */
package com.evrivo.translation.html;

import android.text.TextUtils;

import com.evrivo.branding.BrandConfig;
import com.evrivo.translation.EntryChain;
import com.evrivo.translation.HtmlBuilder;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.BlockType;
import com.evrivo.translation.block.ReferenceBlock;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.List;

public final class TextRenderer extends BlockRenderer {

    private HtmlRenderer wordBreaker;
    private HtmlBuilder context;
    private boolean inList;
    /**
     * When set, word joiners are kept in escaped text; otherwise they are dropped.
     */
    private final boolean keepBreaks;

    public TextRenderer(final HtmlBuilder htmlBuilder, EntryChain stream) {
        super(stream);
        keepBreaks = BrandConfig.getInstance().keepWordJoiner();
        context = htmlBuilder;
        wordBreaker = new HtmlRenderer(context, stream);
    }

    // index right after the last non-separator in [start, end), or start if there is none
    private int findWordStart(String sequence, int start, int end) {
        int word = start;
        // Scans backwards: for "ab  " with spaces as separators over 0..4, the first non-separator
        // found is 'b' at 1, giving 2.
        for (int ch = end - 1; ch >= start; ch--) {
            if (!context.isSeparator(sequence.charAt(ch))) {
                word = ch + 1;
                break;
            }
        }
        return word;
    }

    /**
     * Closes the style span, then the wrapper, before handing a non-text block to the
     * HtmlRenderer, so its markup is not nested inside them.
     */
    private void writeSegment(TagWriter w) {
        if (w.isClass()) w.writeSpanEnd();
        if (w.isInSpan()) w.writeClose();
        wordBreaker.renderBlock(w.getBlock());
    }

    /**
     * Opens a new wrapper and style span for the word starting at the current character.
     */
    private static void writeBlock(TagWriter w, ArticleBlock block) {
        w.writeOpen(block);
          w.writeSpanStart();
    }

    /**
     * Opens a style span only if none is open, always closes it, and leaves the wrapper state
     * untouched.
     */
    private void writeChunk(TagWriter w, String word, int start, int end) {
        if (!w.isClass()) w.writeSpanStart();
            escapeText(word, start, end);
        w.writeSpanEnd();
    }

    private void writeText(String text) {
        escapeText(text, 0, text.length());
    }

    /**
     * Closes both spans unconditionally, so callers use it only where both are open.
     */
    private static void closeSegment(TagWriter w) {
        w.writeSpanEnd();
        w.writeClose();
    }

    @Override
    public final void begin() {
    }

    @Override
    public final void start(List a) {
        inList = true;

        wordBreaker.begin();
        wordBreaker.start(a);
    }

    @Override
    public final void flush() {
        wordBreaker.flush();
    }

    @Override
    public final void render() {
        // BlockRenderer.render calls flush, so HtmlRenderer.flush runs before the walk.
        super.render();
        ArticleBlock block = stream.getHead();
        TagWriter w = new HighlightWriter(context);
        // The do-while reads the head at once, so the chain must not be empty.
        w.setBlock(block);
        if (context.getWordItem().getSearchType() == JNIEngine.eWordListType.MORPHOLOGY_ARTICLES) {
            do {
                switch(w.getBlock().type) {
                    case BlockTypeText:
                        w.writeSpanStart();
                            writeText(w.getBlock().text);
                        w.writeSpanEnd();
                        break;
                    default:
                        writeSegment(w);
                }
            } while(w.advance());
        } else {
            do {
                switch(w.getBlock().type) {
                    case BlockTypeText:
                        ArticleBlock b = w.getBlock();
                        // After start has been called, text that neither opens nor closes a group
                        // is rendered by the HtmlRenderer.
                        if (inList && !(b.startsGroup || b.endsGroup)) {
                            writeSegment(w);
                        } else {
                            String text = b.text;
                            if (text.length() == 1) {
                                char ch = text.charAt(0);
                                // A lone line break becomes <br/>. After two reference blocks
                                // whose earlier one targets an in-app link, nothing is written;
                                // the break ends this block either way.
                                if (ch == '\n' || ch == '\r') {
                                    if (b.prev != null && b.prev instanceof ReferenceBlock &&
                                            b.prev.prev instanceof ReferenceBlock &&
                                            HtmlRenderer.isInApp(((ReferenceBlock) b.prev.prev).target))
                                        break;
                                    else
                                        context.append2("<br/>");
                                    break;
                                }
                            }

                            // The text must be non-empty here, since its first and last characters
                            // are read.
                            if (w.needsWordBreak()) {
                                b = w.getBlock();
                                String text2 = b.text;
                                int bt = text2.length();

                                // After another text block, the style span is closed. The wrapper
                                // stays open, continuing the same word, only when both blocks
                                // share a style, this text starts with a non-separator, and the
                                // previous text did not end with one.
                                if (b.prev != null && b.prev.type == BlockType.BlockTypeText) {
                                    if (w.isClass()) w.writeSpanEnd();
                                    boolean sameStyle = context.sameStyle(b.styleId, b.prev.styleId);
                                    String previous = b.prev.text;
                                    if(w.isInSpan() && (!sameStyle || context.isSeparator(text2.charAt(0)) ||
                                            !TextUtils.isEmpty(previous) && context.isSeparator(previous.charAt(previous.length() - 1))))
                                        w.writeClose();
                                }

                                // A wrapper is opened only if none continues and the text starts
                                // with a word character; a style span is opened either way.
                                if (!w.isInSpan() && !context.isSeparator(text2.charAt(0)))
                                    w.writeOpen(b);
                                w.writeSpanStart();

                                // j marks the first character not yet written. The first separator
                                // inside a wrapper only clears inSpan; the closing tag is written
                                // when the next word begins.
                                int j = 0;
                                for (int i = 0; i < bt; i++) {
                                    if (!w.isInSpan()) {
                                        if (!context.isSeparator(text2.charAt(i))) {
                                            // p is the end of the last word between j and i. For
                                            // "ab cd" at i=3, p=2, so "ab" is written and closed,
                                            // the space becomes its own chunk, and a wrapper opens
                                            // for "cd"; p equals j when only separators are
                                            // pending.
                                            int p = findWordStart(text2, j, i);
                                            if (p == j) {
                                                writeChunk(w, text2, j, i);
                                                writeBlock(w, b);
                                            } else {
                                                escapeText(text2, j, p);
                                                closeSegment(w);
                                                writeChunk(w, text2, p, i);
                                                writeBlock(w, b);
                                            }
                                            j = i;
                                        }
                                    } else if (context.isSeparator(text2.charAt(i))) {
                                        w.setInSpan(false);
                                    }
                                }
                                // For text ending in separators, the last word, if any, is written
                                // and closed, and the trailing separators form their own chunk
                                // outside any wrapper.
                                int k = findWordStart(text2, j, bt);
                                if (context.isSeparator(text2.charAt(bt-1))) {
                                    if (k > j) {
                                       escapeText(text2, j, k);
                                       closeSegment(w);
                                    }
                                    writeChunk(w, text2, k, bt);
                                } else {
                                    escapeText(text2, j, bt);
                                    // Text ending in a word leaves its spans open so the next text
                                    // block can continue the word. They close before a non-text
                                    // block, where highlighting stops, or after the loop if this
                                    // is the last block.
                                    if (b.next != null) {
                                        if (b.next.type != BlockType.BlockTypeText) {
                                            closeSegment(w);
                                        } else if (b.highlighted && !b.next.highlighted) {
                                            closeSegment(w);
                                        }
                                    }
                                }
                                break;
                            }

                            // Non-breakable text is written whole in its own style span, with no
                            // wrapper.
                            if (w.isClass()) w.writeSpanEnd();
                            if (w.isInSpan()) w.writeClose();
                            w.writeSpanStart();
                                writeText(w.getBlock().text);
                            w.writeSpanEnd();
                        }
                        break;
                    default:
                        writeSegment(w);
                }
            } while(w.advance());
            // The last block is text, so whichever of its spans is still open is closed.
            if (w.getBlock().type == BlockType.BlockTypeText) {
                if (w.isClass()) w.writeSpanEnd();
                if (w.isInSpan()) w.writeClose();
            }
        }
    }

    private void escapeText(String text, int start, int end) {
        // offset is the index, relative to start, of the first character not yet written, and each
        // special character first flushes the text before it. For "a<b" the output is "a", then
        // "&lt;", then "b" from the final append.
        int offset = 0;
        if (end - start > 0) {
            for (int j = end - start, cp = 0; cp < j; cp++) {
                switch (text.charAt(start+cp)) {
                    case '<':
                        context.append2(text.substring(start + offset, start + cp));
                        context.append2("&lt;");
                        offset = cp + 1;
                        break;
                    case '>':
                        context.append2(text.substring(start + offset, start + cp));
                        context.append2("&gt;");
                        offset = cp + 1;
                        break;
                    case '\n':
                    case '\r':
                        context.append2(text.substring(start + offset, start + cp));
                        context.append2("<br/>");
                        offset = cp + 1;
                        break;
                    case 0x2060:    //  word joiner
                        // continue leaves the joiner in the pending text, so it is written along
                        // with that text.
                        if (keepBreaks) continue;
                        context.append2(text.substring(start + offset, start + cp));
                        offset = cp + 1;
                        break;
                    case 0x060C:    //  arabic comma
                    case 0x061b:    //  arabic semicolon ;
                    case 0x061e:    //  triple dots
                    case 0x061f:    //  arabic question mark
                    case 0xe001:
                        // These characters are written themselves, followed by <wbr/> unless the
                        // HtmlRenderer is in no-break mode.
                        context.append2(text.substring(start + offset, start + cp + 1));
                        if(!wordBreaker.isNoBreak())
                            context.append2("<wbr/>");
                        offset = cp + 1;
                        break;
                    case '/':
                        context.append2(text.substring(start + offset, start + cp));
                        context.append2("/");
                        if(!wordBreaker.isNoBreak())
                            context.append2("<wbr/>");
                        offset = cp + 1;
                        break;
                    case 0x0323:
                        //  combining dot below: dropped when it follows Ä or Ö
                        if (offset >= cp) {
                            break;
                        }
                        if (text.charAt(start + cp - 1) == 'Ä') { // Ä
                            context.append2(text.substring(start + offset, start + cp));
                            offset = cp + 1;
                            break;
                        }
                        if (text.charAt(start + cp - 1) == 'Ö') { // Ö
                            context.append2(text.substring(start + offset, start + cp));
                            offset = cp + 1;
                            break;
                        }
                        break;
                }
            }

            if (start + offset <= end)
                context.append2(text.substring(start + offset, end));
        }
    }
}
