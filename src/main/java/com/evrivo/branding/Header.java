package com.evrivo.branding;

/**
 * A header a brand may place above the word list of a dictionary (BrandConfig.createHeader);
 * the base brand has none.
 */
public class Header {
}
