/*
 * Each source reports whether it can be used, starts its input in activate(), and names its
 * SearchMode.
 */
package com.evrivo.search.input;

import com.evrivo.search.SearchMode;

/**
 * One way of entering a search query (voice, handwriting, clipboard, camera).
 */
public interface InputSource {

    boolean isAvailable();

    void activate();

    SearchMode getMode();
}
