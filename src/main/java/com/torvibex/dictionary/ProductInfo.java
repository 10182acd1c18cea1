/*
 * Holder that ties a dictionary to its license type and its dictionary name.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.Dictionary2;

public final class ProductInfo {

    Dictionary2 language;
    LicenseType license;
    String dictionaryName;
}
