/*
 * Static access to the style font ids, taken from UpdateType's table.
 */
package com.evrivo.translation;

/**
 * The fonts of the article styles, for pages that show article text outside the article view.
 */
public final class TranslationFont {
    private TranslationFont() {
    }

    /** The font ids the article styles can name. */
    public static int[] current() {
        // clone() gives each caller its own array, so writing into it leaves the table that
        // UpdateType hands out unchanged.
        return UpdateType.getFontNames().clone();
    }
}
