/*
 * Callback through which the drawer's load step switches the share screen to another dictionary
 * product.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.Dictionary2;

/**
 * Host of the share screen's drawer: opens the product of a chosen product row (DrawerLoadRunnable
 * runs it once the drawer is closed).
 */
interface DrawerController {
    void notifyDictionaryChanged(Dictionary2 product);
}
