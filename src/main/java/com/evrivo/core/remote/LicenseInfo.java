/*
 * An immutable pair that only this package can build, since the constructor is package-private.
 */
package com.evrivo.core.remote;

import com.torvibex.dictionary.LicenseType;

/**
 * The licence a product's base is opened under for a remote lookup and the path of that base
 * (null for a base bundled in the assets). A product the user does not own is a DEMO: its demo
 * base is opened.
 */
public final class LicenseInfo {
    public final LicenseType type;
    public final String path;

    LicenseInfo(final LicenseType type, final String path) {
        this.type = type;
        this.path = path;
    }
}
