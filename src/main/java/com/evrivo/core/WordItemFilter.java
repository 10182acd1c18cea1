/*
 * Maps one WordItem to another; implementations decide what filter returns.
 */
package com.evrivo.core;

public interface WordItemFilter {

    WordItem filter(WordItem item);
}
