/*
 * A constant holder that cannot be instantiated. The ids run from 1 to 8 with no gaps and ALL
 * lists them in that order, so a loop over values() covers every font; values()[0] is DEFAULT.
 */
package com.evrivo.translation;

/**
 * Font ids of the article styles, numbered from 1. A style names its font by the engine's font
 * name number, which UpdateType.getFontNames maps to one of these ids; the brands pick a font
 * file for an id in BrandConfig.getSourceFont.
 */
public final class FontSource {
    public static final int DEFAULT = 1;
    public static final int PHONETIC = 2;
    public static final int PHONETIC_ALT = 3;
    public static final int SANS_REGULAR = 4;
    public static final int GENTIUM = 5;
    public static final int TRAJECTUM = 6;
    public static final int ATLAS_GROTESK = 7;
    public static final int AUGEAN = 8;

    /**
     * Any new constant must be added here as well, or values() will leave it out.
     */
    private static final int[] ALL = {
        DEFAULT, PHONETIC, PHONETIC_ALT, SANS_REGULAR, GENTIUM, TRAJECTUM, ATLAS_GROTESK, AUGEAN
    };

    private FontSource() {
    }

    /** All font ids, in ascending order. */
    public static int[] values() {
        // Returns a copy on each call, so callers cannot change the shared array.
        return ALL.clone();
    }
}
