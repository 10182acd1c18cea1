/*
 * Three fragment kinds as constants only, with no attached behaviour.
 */
package com.evrivo.branding;

public enum FragmentType {
	CATALOGO_FRGM, SETTINGS_FRGM, PRODUCT_FRGM;
}
