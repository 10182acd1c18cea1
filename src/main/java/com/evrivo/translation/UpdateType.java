/*
 * Builds the font table once, when the class loads, from FontSource.values(), and hands out that
 * same array.
 */
package com.evrivo.translation;

/**
 * Maps the engine's font name numbers (the fontName of a style, counted from 0) to font ids.
 */
public final class UpdateType {
    private static final int[] FONT_NAMES = FontSource.values();

    private UpdateType() {
    }

    /** Index: the engine's font name number; value: the FontSource id. */
    public static int[] getFontNames() {
        // This is the shared array itself; callers that must change it copy it first, as
        // TranslationFont.current does.
        return FONT_NAMES;
    }
}
