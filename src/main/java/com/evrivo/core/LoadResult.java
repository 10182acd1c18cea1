/*
 * LOADED is an alias of SUCCESS, so a check against either accepts the same result; FAILED is
 * zero.
 */
package com.evrivo.core;

/**
 * Result codes of loading the dictionary engine (DictionaryLoader.openDictionaries,
 * EngineController.ensureEngine). LOADED and SUCCESS mean the same.
 */
public final class LoadResult {

    public static final int FAILED = 0;
    public static final int SUCCESS = 1;
    public static final int LOADED = SUCCESS;

    private LoadResult() {
    }
}
