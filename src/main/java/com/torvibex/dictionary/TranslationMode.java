/*
 * Names the two translation modes, ARTICLE and MORPHO, with no data attached.
 */
package com.torvibex.dictionary;

public enum TranslationMode {
    ARTICLE, MORPHO
}
