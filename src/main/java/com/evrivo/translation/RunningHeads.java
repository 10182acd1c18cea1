package com.evrivo.translation;

/**
 * Running heads of an article (the headwords a page of a printed dictionary would show on top),
 * kept with the other extras of an article in ArticleListener.
 */
public class RunningHeads {
}
