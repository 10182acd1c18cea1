/*
 * Holds constant font ids taken from FontSource and cannot be instantiated.
 */
package com.evrivo.translation;

/**
 * Font ids of article styles that have a font of their own.
 */
public final class TranslationStyles {
    public static final int AUGEAN_FONT = FontSource.AUGEAN;

    private TranslationStyles() {
    }
}
