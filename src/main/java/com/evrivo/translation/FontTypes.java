/*
 * Four FontSource ids under TYPE_ names. Each equals its FontSource id, so either name can be
 * compared with a style's font id.
 */
package com.evrivo.translation;

/**
 * Font ids of the article styles that brands with their own fonts tell apart.
 */
public final class FontTypes {
    public static final int TYPE_SANS_REGULAR = FontSource.SANS_REGULAR;
    public static final int TYPE_GENTIUM = FontSource.GENTIUM;
    public static final int TYPE_TRAJECTUM = FontSource.TRAJECTUM;
    public static final int TYPE_ATLAS_GROTESK = FontSource.ATLAS_GROTESK;

    private FontTypes() {
    }
}
