/*
 * A plain holder for a width, a height and an animation flag; only code in this package can
 * construct it.
 */
package com.evrivo.branding;

public final class ViewBounds {
    public int width;
    public int height;
    public boolean animated;
    
    ViewBounds(boolean animated, int w, int h) {
        this.animated = animated;
        this.width = w;
        this.height = h;
    }
}
