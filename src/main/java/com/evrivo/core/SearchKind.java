/*
 * Enumerates search kinds, from full-text to spelling, plus an Undefined value.
 */
package com.evrivo.core;

public enum SearchKind {
    FulltextSearch,
    FuzzySearch,
    AnagramSearch,
    WildCardSearch,
    SpellingSearch,
    Undefined
}
