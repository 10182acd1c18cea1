// Stand-in for the native dictionary engine: what a list is searched for.
package com.evrivo.wrappers.engine;

public enum eSearchMode {
    Regular,
    FullTextSearchHeadword,
    FullTextSearchContent,
    FullTextSearchPhrase,
    FullTextSearchIdiom,
    FullTextSearchExample
}
