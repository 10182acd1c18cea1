/*
 * Enumerates search modes; TranslateArgs starts at UNDEFINED until one is set.
 */
package com.evrivo.core;

public enum SearchType {
    UNDEFINED,
    WILDCARD,
    SIMILAR,
    ANAGRAM,
    FTS;

}
