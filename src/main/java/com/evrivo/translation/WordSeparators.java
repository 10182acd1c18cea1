/*
 * Decides whether a character ends a word: ASCII whitespace and punctuation, apostrophes, no-break
 * space, bullets, middle dots and several CJK and fullwidth symbol ranges.
 */
package com.evrivo.translation;

public final class WordSeparators {
    public static boolean isWordSeparator(char c) {
        // Letters and digits fall outside every range: fullwidth '!' (U+FF01) is a separator, but
        // fullwidth 'A' (U+FF21) is not, because the range ends at U+FF20.
        return c == ' ' || c == '\n' || c == '\t' ||
               c == '.' || c == ',' || c == '!' || c == '?' ||
               c == ';' || c == ':' ||
               c == '(' || c == ')' ||
               c == '~' || c == '/' ||
               c == '[' || c == ']' || c == '<' || c == '>' ||
               c == '\u00A0' || c == '\u2022' || c == '\u00B7' ||
               c == '\u30FB' || c == '\uFFA0' ||
               c == '\'' || c == '\u2019' ||
               (c >= '\u3000' && c <= '\u3020') ||
               (c >= '\uFF01' && c <= '\uFF0F') ||
               (c >= '\uFF1A' && c <= '\uFF20') ||
               (c >= '\uFF3B' && c <= '\uFF40') ||
               (c >= '\uFF5B' && c <= '\uFF65') ||
               (c >= '\uFFE0' && c <= '\uFFEE');
    }
}
