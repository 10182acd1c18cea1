/*
 * Four item kinds, ITEMS, ITEM, WORD and ADD, with no added behavior.
 */
package com.torvibex.dictionary;

public enum ItemKind {
    ITEMS,
    ITEM,
    WORD,
    ADD
}
