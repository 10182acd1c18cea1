/*
 * A constant holder that cannot be instantiated. LINK equals FontSource.DEFAULT, so changing that
 * id changes link buttons too.
 */
package com.evrivo.translation;

/**
 * Font ids of the parts of an article the renderer styles itself rather than through a
 * dictionary style.
 */
public final class FontKind {
    /** Buttons drawn for links: the article's default font. */
    public static final int LINK = FontSource.DEFAULT;

    private FontKind() {
    }
}
