/*
 * Two section constants, additional info and catalogs, with no behaviour.
 */
package com.evrivo.branding;

public enum InfoSection {
    ADDITIONAL_INFO, CATALOGS;
}
