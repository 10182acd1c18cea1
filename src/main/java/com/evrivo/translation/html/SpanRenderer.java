/*
 * Builds Android styled text from the filter's block chain. render walks from the head and appends
 * only text and phonetic blocks whose styled flag is set; each gets spans chosen from the
 * dictionary's style list by the block's styleId, and all other blocks add nothing. begin and
 * flush do nothing, and start throws. The style list is read once in the constructor, so the
 * filter must hold a dictionary.
 */
package com.evrivo.translation.html;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.evrivo.translation.EntryChain;
import com.evrivo.translation.SldStyleInfo;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.filter.TranslationFilter;

import java.util.List;

public final class SpanRenderer extends BlockRenderer {
    private  SpannableStringBuilder spanned;
        private  TranslationFilter context;
        private  List styles;

        public SpanRenderer(TranslationFilter f, EntryChain e) {
            super(e);
            spanned = new SpannableStringBuilder();
            context = f;
            styles = context.getDictionary().getStyleInfoList();
        }

		private void applySpans(ArticleBlock b) {
            if (b.styled != 0) {
                // styleId must be a valid index into the style list, or get throws.
                SldStyleInfo s = (SldStyleInfo)styles.get(b.styleId);

                String text = b.text;

                int start = spanned.length();
                int end = start + text.length();

                spanned.append(text);

                // Forcing the top byte to 0xff makes the colour fully opaque, so 0x336699 becomes
                // 0xff336699. Every span is exclusive at both ends, so text appended later does
                // not pick it up.
                spanned.setSpan(new ForegroundColorSpan(s.getColor() | 0xff000000), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (s.isBold()) spanned.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (s.isItalic()) spanned.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Size 2 enlarges the text by a quarter and size 1 shrinks it to 80 percent; any
                // other size adds no span.
                if (s.getTextSizeInt() == 2) spanned.setSpan(new RelativeSizeSpan(1.25f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (s.getTextSizeInt() == 1) spanned.setSpan(new RelativeSizeSpan(0.8f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (s.getLevel() == 1) spanned.setSpan(new SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Underline is skipped only for superscript, because the else binds to the level-2
                // test; subscript text can still be underlined.
                if (s.getLevel() == 2) spanned.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                else if (s.isUnderline()) spanned.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        @Override
        public final void begin() {
        }

        @Override
        public final void start(List a) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public final void flush() {
        }

        @Override
        public final void render() {
            super.render();
            ArticleBlock b = stream.getHead();

            while (b != null) {
                switch(b.type) {
                case BlockTypeText:
                    applySpans(b);
                    break;
                case BlockTypePhonetic:
                    applySpans(b);
                    break;
                }
                b = b.next;
            }
        }

        public SpannableStringBuilder getSpanned() {
            return spanned;
        }
}
