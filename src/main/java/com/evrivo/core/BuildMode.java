package com.evrivo.core;

/**
 * Build modes for product
 */
public enum BuildMode {

    TEST, RELEASE;

    /**
     * Read once at class load; a value other than TEST or RELEASE makes valueOf throw and the
     * class fails to initialise.
     */
    public static final BuildMode buildMode = valueOf(ResourceStrings.getUpperCase("modification"));

}
